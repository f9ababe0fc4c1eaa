/*
 * Posts the contacts meant for the server off the main thread, as one JSON string field alongside
 * the user id. On any JSON reply it hands the contacts meant for the phone to
 * DeleteAndCreateByHash; with no reply it only toasts.
 */
package com.android.talrovel.serverconnections;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.scontacts.serverconnections.ServerPost;
import com.android.talrovel.contactoperations.DeleteAndCreateByHash;

import org.json.JSONObject;

/**
 * Sends the phone versions the user kept in ConflictActivity to the server, then replaces the
 * phone contacts whose server version was kept (DeleteAndCreateByHash).
 */
public class ServerUpdateWithMobileContact extends AsyncTask<String, Float, JSONObject> {

	Activity currentActivity;
	JSONObject alServer;
	String iduser;
	JSONObject alMovil;

	public ServerUpdateWithMobileContact(Activity currentActivity, JSONObject alServer, String iduser, JSONObject alMovil) {
		this.currentActivity = currentActivity;
		this.alServer = alServer;
		this.iduser = iduser;
		this.alMovil = alMovil;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		return ServerPost.post("https://www.addressbook.example/es/mobile/updateContacts", "iduser", iduser, "jsoncontacts", alServer.toString());
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		if (reply == null) {
			ServerPost.noConnection(currentActivity);
		} else {
			// create() is called straight from onPostExecute, on the main thread, rather than
			// started as a task; nothing on the phone changes if the post failed.
			new DeleteAndCreateByHash(currentActivity, alMovil).create();
		}
	}
}

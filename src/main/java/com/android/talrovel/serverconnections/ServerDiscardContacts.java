/*
 * Posts the discarded contacts off the main thread, serialised as one JSON string field alongside
 * the user id. Only when a reply arrives does it start CreateContact with the contacts meant for
 * the phone; with no reply it toasts the lost connection instead.
 */
package com.android.talrovel.serverconnections;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.scontacts.contactoperations.CreateContact;
import com.android.scontacts.serverconnections.ServerPost;

import org.json.JSONObject;

/**
 * Deletes on the server the new server contacts the user discarded in NewServerContacts, then
 * creates the kept ones on the phone (CreateContact).
 */
public class ServerDiscardContacts extends AsyncTask<String, Float, JSONObject> {

	Activity currentActivity;
	JSONObject descartes;
	String iduser;
	JSONObject alMovil;

	public ServerDiscardContacts(Activity currentActivity, JSONObject descartes, String iduser, JSONObject alMovil) {
		this.currentActivity = currentActivity;
		this.descartes = descartes;
		this.iduser = iduser;
		this.alMovil = alMovil;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		return ServerPost.post("https://www.addressbook.example/es/mobile/discardContacts", "iduser", iduser, "descartes", descartes.toString());
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		if (reply == null) {
			ServerPost.noConnection(currentActivity);
		} else {
			// Any parsed reply counts as success here; its content is not checked.
			new CreateContact(currentActivity, alMovil).execute();
		}
	}
}

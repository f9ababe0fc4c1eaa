/*
 * Posts the entered email to the reminder endpoint off the main thread. Back on the main thread it
 * either toasts that the server is unreachable or shows one dialog whose title is fixed and whose
 * message depends on the reply.
 */
package com.android.scontacts.serverconnections;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.talrovel.R;

import org.json.JSONObject;

/**
 * Asks the server to mail a password reminder; a dialog says whether the email has an account.
 */
public class ServerRememberPass extends AsyncTask<String, Float, JSONObject> {

	Activity currentActivity;
	String email;

	public ServerRememberPass(Activity currentActivity, String email) {
		this.currentActivity = currentActivity;
		this.email = email;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		return ServerPost.post("https://www.addressbook.example/es/mobile/rememberPass", "email", email);
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		if (reply == null) {
			ServerPost.noConnection(currentActivity);
		} else {
			// optInt gives 0 when "remember" is missing or not a number, so any reply other than 1
			// gets the not-found message.
			int message = reply.optInt("remember") == 1 ? R.string.rememberOKMessage : R.string.rememberKOMessage;
			new AlertDialog.Builder(currentActivity).setTitle(R.string.rememberOK).setMessage(message)
					.setPositiveButton(R.string.ok, null).show();
		}
	}
}

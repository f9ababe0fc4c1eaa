package com.android.scontacts.serverconnections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

import org.json.JSONObject;

/**
 * Checks the email and password with the server; on success the session is saved in the
 * preferences file HomeNoTabs reads and the home screen opens, otherwise a dialog says why.
 */
public class ServerDoLogin extends AsyncTask<String, Float, JSONObject> {

	Activity currentActivity;
	String email;
	String password;

	public ServerDoLogin(Activity currentActivity, String email, String password) {
		this.currentActivity = currentActivity;
		this.email = email;
		this.password = password;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		// The url arguments of execute() are ignored. The fields go as a UTF-8 form post.
		return ServerPost.post("https://www.addressbook.example/es/mobile/login", "email", email, "password", password);
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		// The server marks a successful log in with "login": 1.
		answer(reply, "login", R.string.loginKO, R.string.loginKOMessage);
	}

	/** Opens the session when the reply's code is 1. */
	void answer(JSONObject reply, String code, int titleKO, int messageKO) {
		// A null reply means the server could not be reached or answered no JSON. Only a toast
		// shows, and the session is left as it was.
		if (reply == null) {
			ServerPost.noConnection(currentActivity);
		} else if (reply.optInt(code) == 1) {
			// Same file and keys that Login and FetchContacts read. optString stores "" when the
			// reply lacks name or iduser.
			SharedPreferences.Editor session = currentActivity.getSharedPreferences("TalrovelPreferencesFile", Context.MODE_PRIVATE).edit();
			session.putBoolean("hasLoggedIn", true);
			session.putString("name", reply.optString("name"));
			session.putString("iduser", reply.optString("iduser"));
			// The email saved is the one typed, not one from the reply.
			session.putString("email", email);
			// commit() finishes writing before HomeNoTabs starts and reads the session.
			session.commit();
			currentActivity.startActivity(new Intent(currentActivity, HomeNoTabs.class));
			// Removes the log-in or register page, so Back from home does not return to it.
			currentActivity.finish();
		} else {
			new AlertDialog.Builder(currentActivity).setTitle(titleKO).setMessage(messageKO)
					.setPositiveButton(R.string.ok, null).show();
		}
	}
}

package com.android.scontacts.serverconnections;

import android.app.Activity;

import com.talrovel.R;

import org.json.JSONObject;

/**
 * Makes the account on the server; on success the session opens as after a log in, and an email
 * already taken shows a dialog.
 */
public class ServerDoRegister extends ServerDoLogin {

	/**
	 * Sent as the confirmation of the password.
	 */
	String password2;

	public ServerDoRegister(Activity currentActivity, String email, String password, String password2) {
		super(currentActivity, email, password);
		this.password2 = password2;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		return ServerPost.post("https://www.addressbook.example/es/mobile/register", "email", email, "password", password, "password2", password2);
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		// Same handling as a log in, keyed "register"; a success opens the session and home
		// screen.
		answer(reply, "register", R.string.registerKO, R.string.registerKOMessage);
	}
}

package com.talrovel;

import android.content.Context;
import android.util.Log;

import com.android.scontacts.serverconnections.ServerPost;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

/**
 * Registers this device, by its GCM id, with the app's notification server.
 */
public final class ServerUtilities {

	static final String SERVER_URL = "https://notifications.example/es/mobile/notifications";

	/** True, and the device marked registered on server, when the server took it. */
	public static boolean register(Context context, String regId, String name, String iduser, String email) {
		try {
			// send() is used instead of post() because only the status code matters; the body is
			// never read.
			int status = ServerPost.send(SERVER_URL, "regId", regId, "name", name, "iduser", iduser, "email", email)
					.getStatusLine().getStatusCode();
			// Any other status returns false and leaves the registered-on-server mark unchanged.
			if (status == 200) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
		} catch (IOException e) {
			// Only an IOException is caught here.
			Log.e("ServerUtilities", "Error registering the device " + e.toString());
		}
		return false;
	}
}

package com.android.scontacts.serverconnections;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talrovel.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts form fields to the app's servers, as ServerDoUpload does, for the tasks that log in,
 * register, remind a password, settle differences and register the device.
 */
public class ServerPost {

	/** Fields come in name, value pairs. */
	public static HttpResponse send(String url, String... fields) throws IOException {
		// Fields must come in an even count. With an odd count, fields[i + 1] runs past the end
		// and throws.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(fields.length / 2);
		for (int i = 0; i < fields.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		HttpPost httppost = new HttpPost(url);
		// UTF-8 keeps non-ASCII names and emails intact in the form body.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		// Blocks until the server answers. The tasks here call it from doInBackground, off the
		// main thread.
		return new DefaultHttpClient().execute(httppost);
	}

	/** The server's JSON reply, or null when the server can't be reached or answers no JSON. */
	public static JSONObject post(String url, String... fields) {
		try {
			HttpResponse response = send(url, fields);
			// A body that is not a JSON object throws here and ends up as null, the same as no
			// connection.
			return new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
		} catch (Exception e) {
			// Catching every Exception also turns an odd field count into a null reply.
			Log.e("log_tag", "Error posting to " + url + " " + e.toString());
			return null;
		}
	}

	/** The toast shown when the server can't be reached. */
	public static void noConnection(Activity currentActivity) {
		// Shows a toast, so it must run on the main thread; the tasks call it from onPostExecute.
		Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Fetches the user's sync history from the server in the background and shows it in the
 * lastSyncList ListView. doInBackground posts the user id, reads the reply into result and parses
 * it into jsonHistory, setting noServerConnection on any failure. onPostExecute then either shows
 * a toast or builds Historial rows from the history array. A missing, non-array or empty history
 * gets an adapter built without a list.
 */
package com.android.talrovel.serverconnections;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.scontacts.sync.Historial;
import com.android.scontacts.sync.HistorialListAdapter;
import com.talrovel.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerGetLastActivity extends AsyncTask<String, Float, String> {

    String iduser;

    Activity currentActivity;
    /**
     * jsonHistory carries the parsed reply from doInBackground to onPostExecute.
     */
    JSONObject jsonHistory, jsonResponse;
    /**
     * Set on a failed request or an unparseable reply; it decides between the list and the toast.
     */
    Boolean noServerConnection = false;

    String result = null;
    /**
     * Looked up in onPostExecute, so the activity must be showing a layout with lastSyncList by
     * then.
     */
    ListView listView;

    public ServerGetLastActivity(Activity act, String idu) {
        currentActivity = act;
        iduser = idu;

    }

    protected void onPreExecute() {



    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected String doInBackground(String... url) {
        //preparing connection and making the request

        InputStream is = null;


        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://www.addressbook-sync.example/es/mobile/history");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Only the user id is sent.
            nameValuePairs.add(new BasicNameValuePair("iduser", iduser));


            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));



            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();


        } catch (Exception e) {

            // Errors up to the request set this flag, and so does a reply that does not parse,
            // below.
            noServerConnection = true;
        }

        //reading and parsing the response
        try {
            // A null stream after a failed request throws here, and the error is only logged.
            // Reading uses UTF-8, as the request was sent.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // The first readLine is appended unchecked, so an empty body becomes "null\n" and
            // fails to parse.
            sb.append(reader.readLine() + "\n");
            while ((line = reader.readLine()) != null) 
                sb.append(line + "\n");

            is.close();
            result = sb.toString();
            // Any body that is not a single JSON object ends here as no server connection; the
            // HTTP status is not checked.
            jsonHistory = new JSONObject(result);

        } catch (Exception e) {

            noServerConnection = true;
            Log.e("log_tag", "Error converting result " + e.toString());
        }

        return result;
    }

    protected void onPostExecute(String result) {

        //when doInBackground is done:

        try {
            if (!noServerConnection) {


                listView = (ListView) currentActivity.findViewById(R.id.lastSyncList);


                ArrayList<Historial> arrayAc = new ArrayList<Historial>();

                // optJSONArray returns null when history is absent or not an array, which falls
                // through to the empty adapter instead of throwing.
                if (jsonHistory.optJSONArray("history") != null) {

                    JSONArray historial = jsonHistory.getJSONArray("history");


                    if (historial.length() > 0) {
                        for (int i = 0; i < historial.length(); i++) {
                            // getString and getInt throw when a field is missing, including
                            // newcontacts, which is read but not shown; the catch then ends the
                            // loop, leaving the rows set so far in the list.
                            JSONObject hist = historial.getJSONObject(i);

                            String fecha = hist.getString("timestamp");
                            String newcontacts = hist.getString("newcontacts");
                            // getInt also accepts a numeric string, so a totalsync of "3" gives 3.
                            Integer totalsync = hist.getInt("totalsync");
                            String device = hist.getString("device");

                            Historial activity = new Historial(fecha, device, totalsync);

                            arrayAc.add(activity);

                            // A new adapter over the growing list is set on each pass, and after
                            // the last pass it holds every entry in server order.
                            HistorialListAdapter adapter = new HistorialListAdapter(currentActivity, arrayAc);
                            listView.setAdapter(adapter);
                        }

                    } else {


                        // The one-argument adapter is used for an empty history, here and when the
                        // key is missing.
                        HistorialListAdapter adapter = new HistorialListAdapter(currentActivity);
                        listView.setAdapter(adapter);

                    }

                } else {


                    HistorialListAdapter adapter = new HistorialListAdapter(currentActivity);
                    listView.setAdapter(adapter);
                }

            } else {//no server Connection

                // Shown for both a failed request and an unparseable reply; the list is left
                // unchanged.
                Toast.makeText(currentActivity,
                        currentActivity.getResources().getString(R.string.no_server_connection),
                        Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}

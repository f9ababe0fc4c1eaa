/*
 * Sends the device's contacts to the sync server in the background and, back on the UI thread,
 * turns the server's reply into a dialog or a toast. The constructor stores the activity, contacts
 * JSON, user id and device name. doInBackground posts them and leaves the parsed reply in
 * jsonUpload and any failure in noServerConnection, which onPostExecute reads next. Dialog buttons
 * hand the reply's contactosaguardar object to UpdateContact or CreateContact. resetViews
 * separately restores the sync screen and, on the first touch of the video, starts a FetchContacts
 * task guarded by semaforo.
 */
package com.android.talrovel.serverconnections;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.scontacts.contactoperations.CreateContact;
import com.android.talrovel.contactoperations.UpdateContact;
import com.android.scontacts.sync.FetchContacts;
import com.android.scontacts.sync.HomeNoTabs;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the String result type matters here: doInBackground does not read the url arguments passed
 * to execute.
 */
public class ServerDoUploadNew  extends AsyncTask<String, Float, String> {

    String iduser;
    String deviceName;

    /**
     * Supplies the context for dialogs, toasts and resource strings, and the views that resetViews
     * looks up.
     */
    Activity currentActivity;
    /**
     * Contacts to upload, sent whole as the jsoncontacts form field through toString.
     */
    JSONObject JSONContacts;
    /**
     * jsonUpload holds the parsed reply that onPostExecute reads.
     */
    JSONObject jsonUpload, jsonResponse, jsonConflictos;
    /**
     * Set by either failure in doInBackground and read in onPostExecute to choose between the
     * toast and the reply handling.
     */
    Boolean noServerConnection = false;
    /**
     * Guard for the touch listener in resetViews: 0 until the first press starts FetchContacts,
     * then 1 for the life of this object, so later presses restart the animation but start no
     * further fetch.
     */
    Integer semaforo = 0;

    /**
     * Raw reply text; it is also what doInBackground returns and onPostExecute receives.
     */
    String result = null;

    public ServerDoUploadNew(Activity act, JSONObject JSONc, String idu, String deviceNam) {
        currentActivity = act;
        JSONContacts = JSONc;
        iduser = idu;
        deviceName = deviceNam;

    }

    protected void onPreExecute() {



    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected String doInBackground(String... url) {
        //preparing connection and making the request

        InputStream is = null;


        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://www.addressbook-sync.example/es/mobile/syncSimplificado");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("jsoncontacts", JSONContacts.toString()));
            nameValuePairs.add(new BasicNameValuePair("iduser", iduser));
            nameValuePairs.add(new BasicNameValuePair("devicetype", "1"));
            nameValuePairs.add(new BasicNameValuePair("device", deviceName));

            // Fields are URL-encoded as UTF-8 so non-ASCII contact names survive the form
            // encoding.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));



            // Runs synchronously on the background thread; any network or client error lands in
            // the catch below and leaves is null.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();


        } catch (Exception e) {

            // Failures up to and including the request set this flag, and so does a reply that
            // does not parse, below.
            noServerConnection = true;
        }

        //reading and parsing the response
        try {
            // When the request failed, is stays null and this line throws. The exception is logged
            // below, and result and jsonUpload keep their earlier values, which are null on a
            // first run. The reply is decoded as UTF-8, the charset the request is sent in.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // The first line is appended without a null check, so an empty body becomes "null\n".
            // The JSON parse then fails and the reply counts as no server connection.
            sb.append(reader.readLine() + "\n");
            while ((line = reader.readLine()) != null) 
                sb.append(line + "\n");

            is.close();
            result = sb.toString();

            // The HTTP status is not checked: success depends only on whether the body parses as
            // one JSON object.
            jsonUpload = new JSONObject(result);

        } catch (Exception e) {

            noServerConnection = true;
            Log.e("log_tag", "Error converting result " + e.toString());
        }

        // Null when nothing could be read; in that case noServerConnection is true and
        // onPostExecute does not use the value.
        return result;
    }

    protected void onPostExecute(final String result) {
        //when doInBackground is done:

        try {
            // Runs on the UI thread, so dialogs and toasts can be shown directly.
            if (!noServerConnection) {

                // getInt throws JSONException when the key is missing or not convertible to a
                // number, and the outer catch only prints the trace, so the user sees nothing.
                Integer upload = jsonUpload.getInt("upload");

                // upload 1 leads to one of three dialogs, 0 to a notice, and any other value shows
                // nothing.
                if (upload == 1) {
                    // primerasubida is checked first, so a reply with both it and descarga set to
                    // 1 gets the update dialog; a missing primerasubida throws before descarga is
                    // looked at.
                    if (jsonUpload.getInt("primerasubida") == 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                currentActivity);
                        alertDialogBuilder.setTitle(R.string.finishUpload);
                        // Not cancelable, so the dialog closes only through its single button, and
                        // pressing it is what starts the update.
                        alertDialogBuilder.setMessage(R.string.finishUpload3)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // The reply is parsed again from the result string
                                            // rather than reusing jsonUpload; a missing
                                            // contactosaguardar object is only printed and no
                                            // update runs.
                                            JSONObject alMovilTodo = new JSONObject(result).getJSONObject("contactosaguardar");
                                            UpdateContact uc = new UpdateContact(currentActivity, alMovilTodo);
                                            uc.execute();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();


                    } else if (jsonUpload.getInt("descarga") == 1)  {
                        //here try to show a dialog that lets us choose what to do with the new contacts coming from server
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                currentActivity);
                        alertDialogBuilder.setTitle(R.string.finishSync);
                        // The button labelled cancel is the positive one and leaves without
                        // saving; the one labelled nomanage is the negative one and saves the
                        // server's contacts through CreateContact.
                        alertDialogBuilder.setMessage(R.string.newServerContactsText)
                                .setCancelable(false)
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(currentActivity, HomeNoTabs.class);
                                        currentActivity.startActivity(intent);
                                        // finish removes the current activity from the back stack,
                                        // so Back does not return to it.
                                        currentActivity.finish();


                                    }
                                })
                                .setNegativeButton(R.string.nomanage, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            // Same reparse as in the other dialogs, but the
                                            // contacts go to CreateContact instead of
                                            // UpdateContact.
                                            JSONObject alMovilTodo = new JSONObject(result).getJSONObject("contactosaguardar");

                                            CreateContact cc = new CreateContact(currentActivity, alMovilTodo);
                                            cc.execute();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();


                    }
                    else {

                        // Fallback for upload 1 with neither flag set to 1: the same dialog and
                        // action as the first-upload case.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                currentActivity);
                        alertDialogBuilder.setTitle(R.string.finishUpload);
                        alertDialogBuilder.setMessage(R.string.finishUpload3)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            JSONObject alMovilTodo = new JSONObject(result).getJSONObject("contactosaguardar");
                                            UpdateContact uc = new UpdateContact(currentActivity, alMovilTodo);
                                            uc.execute();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();



                    }

                } else if (upload == 0) {

                    //show an alert and do nothing
                    //show a popup
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            currentActivity);
                    // upload 0 gives a notice whose button only closes the dialog; no contacts are
                    // written.
                    alertDialogBuilder.setTitle(R.string.loginKOInactive);
                    alertDialogBuilder.setMessage(R.string.loginKONotFoundMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });


                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }


            } else {//no server Connection

                // Covers both a failed request and an unparseable reply.
                Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.no_server_connection),
                        Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            // Nothing has been shown when this is reached, since every getInt runs before its
            // dialog is built.
            e.printStackTrace();
        }

    }


    /**
     * Resets the sync screen to idle and rearms the animation so that a press starts a new sync.
     * It must run on the UI thread while currentActivity shows a layout with these ids, since
     * findViewById returns null otherwise and the calls throw.
     */
    public void resetViews(Activity act) {

        //returning views back to the initial state
        TextView title = (TextView) currentActivity.findViewById(R.id.titlePrin);
        title.setText(currentActivity.getResources().getString(R.string.syncNow));

        ProgressBar progressBar = (ProgressBar) currentActivity.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        // Progress is zeroed as well as hidden so the next sync starts from an empty bar.
        progressBar.setProgress(0);

        TextView tv1 = (TextView) currentActivity.findViewById(R.id.textView1);
        tv1.setText("");
        tv1.setVisibility(View.GONE);

        //making the video view automatically play again
        final VideoView videoView =(VideoView) currentActivity.findViewById(R.id.videoView);
        // The white background covers the video surface until playback is ready; onPrepared makes
        // it transparent.
        videoView.setBackgroundColor(Color.WHITE);

        MediaController mediaController = new MediaController(currentActivity);
        mediaController.setAnchorView(videoView);


        // Loads the animation from the app's raw resources by id, using the android.resource
        // scheme.
        Uri video = Uri.parse("android.resource://"+currentActivity.getPackageName()+"/"+R.raw.animacion);
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setBackgroundColor(0x00000000);
                // Muted and looped, so the idle animation repeats silently.
                mp.setVolume(0,0);
                mp.setLooping(true);

            }
        });

        // Restarts playback, muted, if it ever completes.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @SuppressLint("NewApi")
            @Override
            public void onCompletion(MediaPlayer mp){
                videoView.setZOrderOnTop(true);
                videoView.start();
                mp.setVolume(0, 0);

            }
        });



        videoView.requestFocus();
        // Drawing the surface on top keeps the video visible above the window's other views.
        videoView.setZOrderOnTop(true);
        videoView.start();



        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // One tap brings down, move and up events; only the first restarts the animation.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return true;
                }
                // The title and video switch to the syncing state on every press, even when a
                // fetch has already been started.
                TextView title = (TextView) currentActivity.findViewById(R.id.titlePrin);
                title.setText(R.string.syncing);
                // animacion2 replaces the idle animation; the listeners set above still apply, so
                // it too plays muted and looped.
                Uri video = Uri.parse("android.resource://"+currentActivity.getPackageName()+"/"+R.raw.animacion2);
                videoView.setVideoURI(video);
                videoView.start();

                ProgressBar progressBar = (ProgressBar) currentActivity.findViewById(R.id.progressBar1);
                progressBar.setVisibility(View.VISIBLE);

                TextView view = (TextView) currentActivity.findViewById(R.id.textView1);

                // only start one contact fetch
                if (semaforo == 0) {
                    semaforo = 1;
                    // FetchContacts receives the same activity and device name that this task was
                    // built with.
                    FetchContacts fc = new FetchContacts(currentActivity, deviceName);
                    fc.execute();
                }
                return true;
            }
        });


    }

}

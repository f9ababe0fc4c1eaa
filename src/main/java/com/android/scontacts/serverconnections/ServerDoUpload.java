/*
 * Sends the phone's contacts to the server as a background task and turns the JSON reply into the
 * next step on the UI thread. doInBackground posts the form and parses the reply into jsonUpload,
 * setting noServerConnection when either stage fails. onPostExecute then picks a branch from the
 * reply's integer flags: open the conflict screen, report a finished sync, ask how to handle new
 * server contacts, or report an inactive account. Several of those dialogs hand the raw reply text
 * to UpdateContact, CreateContact or another activity, or call resetViews, which puts the sync
 * screen back in its idle state and starts FetchContacts on the next tap.
 */
package com.android.scontacts.serverconnections;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.talrovel.postsync.ConflictActivity;
import com.android.talrovel.postsync.NewServerContacts;
import com.android.scontacts.sync.FetchContacts;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no URL parameters and publishes no progress; the String result is the raw reply body, or
 * null if reading it failed before it was stored.
 */
public class ServerDoUpload extends AsyncTask<String, Float, String> {
	// Variables globales y constantes
	JSONObject jsonUpload;
	JSONObject jsonConflictos;
	JSONObject jsonResponse;
	/**
	 * Set when building or sending the request throws, or when the reply is not JSON, which leaves
	 * jsonUpload null.
	 */
	Boolean noServerConnection = false;
	/**
	 * Guards the touch listener in resetViews: it starts at 0 and becomes 1 on the first tap, so
	 * that tap starts the only FetchContacts for this task; nothing shown sets it back to 0.
	 */
	Integer semaforo = 0;
	/**
	 * Holds the reply text, with each line followed by a newline; onPostExecute receives the same
	 * string.
	 */
	String result = null;
	/**
	 * Every dialog, view lookup and activity launch goes through this activity, so it must still
	 * be on screen when onPostExecute runs.
	 */
	Activity currentActivity;
    JSONObject JSONContacts;
    String iduser;
    String deviceName;
    
    /**
     * Only stores the arguments; the request is built in doInBackground, so JSONContacts must not
     * be null by then or the request fails and is reported as no server connection.
     */
    public ServerDoUpload(Activity currentActivity, JSONObject JSONContacts, String iduser, String deviceName) {
        //Here, we are just passing our parameter to an instance variable. This way, we can access it inside doInBackground().
	      this.currentActivity = currentActivity;
	      this.JSONContacts = JSONContacts;
	      this.iduser = iduser;
	      this.deviceName = deviceName;
	  }
	
	// Tareas a realizar antes de ejecutar el thread
    @Override
    protected void onPreExecute() {
 	 }
    
	// Tarea a realizar en segundo plano
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
    protected String doInBackground(String... url) {
            // Stays null if the request throws, which the reading block below relies on to fail
            // the same way.
            InputStream is = null;
            try
            {
            	 HttpClient httpclient = new DefaultHttpClient();
                 HttpPost httppost = new HttpPost("https://www.addressbook.example/es/mobile/syncOptimizado");
                 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                 nameValuePairs.add(new BasicNameValuePair("jsoncontacts", this.JSONContacts.toString()));
                 nameValuePairs.add(new BasicNameValuePair("iduser", this.iduser));
                 // The device type is sent as the fixed value "1".
                 nameValuePairs.add(new BasicNameValuePair("devicetype", "1")); //1 android
                 nameValuePairs.add(new BasicNameValuePair("device", this.deviceName));
                 // The form is encoded as UTF-8, so the contacts JSON may hold characters outside
                 // ASCII.
                 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                 HttpResponse response = httpclient.execute(httppost);
                 HttpEntity entity = response.getEntity();
                 is = entity.getContent();
            } catch(Exception e) {
            	// Execution carries on into the reading block; with is still null that block
            	// throws as well and sets the same flag.
            	this.noServerConnection = true;
            }
            //convert response to string
            try{
                    // The reply is decoded as UTF-8, the charset the request is sent in.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // The first line is read outside the loop, so an empty body gives the text
                    // "null\n" rather than an empty string, and that text does not parse as a JSON
                    // object.
                    line = reader.readLine();
                    sb.append(line + "\n");
                    while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                    }
                    is.close();
                    // result is set before the JSON parse, so a body that is not valid JSON is
                    // still returned and passed to onPostExecute even though the flag is set.
                    this.result=sb.toString();
                    // If is stayed null after a failed request, or the reply is not JSON, this
                    // block throws and the reply counts as no server connection.
                    this.jsonUpload = new JSONObject(this.result);
            } catch(Exception e) {
            	 this.noServerConnection = true;
            	 Log.e("log_tag", "Error converting result "+e.toString());
            }
	        return this.result;
    }   

    @Override
    protected void onPostExecute(final String result) {
    	// A failed request or unparsable reply skips straight to the toast; every other branch
    	// assumes jsonUpload is not null.
    	if (!this.noServerConnection) {
    		// Parse JSON
	        try {
					// getInt throws JSONException when a key is missing or not numeric; every
					// getInt in this block lands in the outer catch, which only prints the trace,
					// so the user sees nothing.
					Integer code = this.jsonUpload.getInt("upload");
					// Codes other than 1 and 0 fall through without any dialog.
					if (code==1) {
						if (this.jsonUpload.getInt("haydiferencias")==1) {
						    if (this.jsonUpload.optJSONObject("differences")!= null) {
								// The whole raw reply, not only the differences object, goes to
								// ConflictActivity as "conflictos", and this activity is finished
								// so Back does not return to it.
								Intent intent = new Intent(this.currentActivity, ConflictActivity.class); // From the current context go to the class ConflictActivity
						        intent.putExtra("conflictos", result);
								intent.putExtra("iduser", this.iduser);
						        this.currentActivity.startActivity(intent); // Launch the new intent
						        this.currentActivity.finish();
							}
						} else if (this.jsonUpload.getInt("haydiferencias")==0 && this.jsonUpload.getInt("haycontactosnuevosserver")==0) {
								// With no differences and no new server contacts, a first upload
								// gets its own message regardless of nuevoscontactosmovil; later
								// syncs are split below on whether that key holds an object or a
								// plain number.
								if (this.jsonUpload.getInt("firsttime")==1) {
									AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this.currentActivity);
									alertDialogBuilder.setTitle(R.string.finishUpload);
							    	alertDialogBuilder.setMessage(R.string.finishUpload2).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int id) {
											try { 
												// Parsed again from result because this listener
												// runs later; with no new phone contacts (0) there is
												// nothing to update and the views are reset.
												JSONObject actualizarMovil = new JSONObject(result).getJSONObject("nuevoscontactosmovil");
										        UpdateContact uc = new UpdateContact(currentActivity, actualizarMovil);
												uc.execute();
										    } catch (JSONException e) {
										        e.printStackTrace();
										        resetViews(currentActivity);
										    }
							          }
									});
							    	AlertDialog alertDialog = alertDialogBuilder.create();
							    	alertDialog.show();
								} else if (this.jsonUpload.optJSONObject("nuevoscontactosmovil")== null)  {
									// Only the value 0 shows the no-changes dialog; any other
									// number shows nothing.
									if (this.jsonUpload.getInt("nuevoscontactosmovil") == 0) {
										AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this.currentActivity);
							        	alertDialogBuilder.setTitle(R.string.finishSync);
								    	alertDialogBuilder.setMessage(R.string.finishSyncNoChanges).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								          @Override
								          public void onClick(DialogInterface dialog, int id) {
								        	  resetViews(currentActivity);
											}
								    	});
								    	AlertDialog alertDialog = alertDialogBuilder.create();
								    	alertDialog.show();
									}
								} else {
									// The count is the number of keys in the object, taken as one
									// key per new contact; with 3 keys the message reads
									// finishSync2, then " 3 ", then finishSync3.
									Integer len = this.jsonUpload.getJSONObject("nuevoscontactosmovil").length();
									String mensaje = this.currentActivity.getString(R.string.finishSync2);
									mensaje = mensaje.concat(" ".concat(Integer.toString(len)).concat(" ").concat(this.currentActivity.getString(R.string.finishSync3)));
									AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this.currentActivity);
									alertDialogBuilder.setTitle(R.string.finishSync);
							    	alertDialogBuilder.setMessage(mensaje).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int id) {
											// Unlike the first-time dialog, a parse failure here
											// only prints the trace and leaves the views as they
											// are.
											try { 
												JSONObject actualizarMovil = new JSONObject(result).getJSONObject("nuevoscontactosmovil");
										        UpdateContact uc = new UpdateContact(currentActivity, actualizarMovil);
												uc.execute();
										    } catch (JSONException e) {
										        e.printStackTrace();
										    }
							          }
									});
							    	AlertDialog alertDialog = alertDialogBuilder.create();
							    	alertDialog.show();
								}
						} else {
								// Reached when haydiferencias is not 1 and the two flags are not
								// both 0, for example no differences but haycontactosnuevosserver
								// set to 1; the user either manages the new server contacts one by
								// one or adds them all.
								AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this.currentActivity);
					        	alertDialogBuilder.setTitle(R.string.finishSync);
						    	alertDialogBuilder.setMessage(R.string.newServerContactsText)
						    	// Opción manage
					    		.setCancelable(false).setPositiveButton(R.string.manage, new DialogInterface.OnClickListener() {
						          @Override
						          public void onClick(DialogInterface dialog, int id) {
									// Unlike the conflict branch, this activity is not finished,
									// so the sync screen stays underneath NewServerContacts.
									Intent intent = new Intent(currentActivity, NewServerContacts.class); // From the current context go to the class NewServerContacts
									intent.putExtra("conflictos", result);
									intent.putExtra("iduser", iduser);
							        currentActivity.startActivity(intent); // Launch the new intent
						          }
						        })
						        // Opción addEverything
						        .setNegativeButton(R.string.nomanage, new DialogInterface.OnClickListener() {
						          @Override
						          public void onClick(DialogInterface dialog, int id) {
						        	// Confirm before adding everything
						        	  AlertDialog.Builder  alertDialogNoManage = new AlertDialog.Builder(currentActivity);
						        	  alertDialogNoManage.setTitle(R.string.nomanagetitle).setMessage(R.string.nomanagetext).
						        	  setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						        	    		@Override
						        	    		public void onClick(DialogInterface dialog,int which) { 
						        	    			// add everything on phone
						        	    			try { 
						        	    				// Adding everything passes nuevoscontactosserver
						        	    				// from the reply to CreateContact; declining in the
						        	    				// confirmation dialog falls back to the same manage
						        	    				// screen as the first button.
						        	    				JSONObject alMovilTodo = new JSONObject(result).getJSONObject("nuevoscontactosserver");
											    		CreateContact cc = new CreateContact(currentActivity, alMovilTodo);
											    		cc.execute();
											        } catch (JSONException e) {
											            e.printStackTrace();
											        }
						        	    		}
						        	    	}).setNegativeButton(R.string.ko, new DialogInterface.OnClickListener() {
							        	    	@Override
							                	public void onClick(DialogInterface dialog, int which) {
							        	    		// Muestra el formulario de manage
							        	    		Intent intent = new Intent(currentActivity, NewServerContacts.class); // From the current context go to the class NewServerContacts
													intent.putExtra("conflictos", result);
													intent.putExtra("iduser", iduser);
											        currentActivity.startActivity(intent); // Launch the new intent
							        	    	}
						        	    	}).setIcon(android.R.drawable.ic_dialog_alert).show();
						          }
						        });
						    	AlertDialog alertDialog = alertDialogBuilder.create();
						    	alertDialog.show();
						}
					} else if (code==0) {
						// An upload code of 0 is shown with the inactive-account texts; the OK
						// button only closes the dialog.
						AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this.currentActivity);
						alertDialogBuilder.setTitle(R.string.loginKOInactive);
				    	alertDialogBuilder.setMessage(R.string.loginKONotFoundMessage)
				    	.setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int id) {
						        	  
				          }
							});
				    	 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
			    
							// show it
						alertDialog.show();
					}
			        
			} catch (JSONException e) {
				    e.printStackTrace();
			}
    	} else {
    		// Both the request failure and the parse failure end here with a short toast and no
    		// other change to the screen.
    		Toast.makeText(this.currentActivity, this.currentActivity.getResources().getString(R.string.no_server_connection), Toast.LENGTH_SHORT).show();
    	}
	}
    
    
  //Reset objects of views
    public void resetViews( final Activity act ) {
    	// Change synchronization title 
		final TextView title = (TextView)this.currentActivity.findViewById(R.id.titlePrin);
		// Every view here is looked up in currentActivity, not in the act argument, so that
		// activity's layout must contain titlePrin, progressBar1, textView1 and videoView.
		title.setText(this.currentActivity.getResources().getString(R.string.syncNow));
		
		// The progress bar is hidden and set back to 0 so the next sync starts it from empty.
		ProgressBar progressBar = (ProgressBar)this.currentActivity.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgress(0);
		
		
		final TextView tv1 = (TextView)this.currentActivity.findViewById(R.id.textView1);
		tv1.setText("");
		tv1.setVisibility(View.GONE);
		
		// For playing video
		final VideoView videoView = (VideoView)this.currentActivity.findViewById(R.id.videoView);
		// The view stays opaque white until the player is prepared, when onPrepared makes it
		// transparent, so nothing shows through before the first frame.
		videoView.setBackgroundColor(0xFFFFFFFF);
		
		// set the media controller buttons
		MediaController mediaController = new MediaController(this.currentActivity);
		mediaController.setAnchorView(videoView);
		// The clip is addressed as an app resource URI built from the package name and the raw
		// resource id.
		Uri video =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.currentActivity.getPackageName() + "/" + R.raw.animasincronizacion1);
		videoView.setVideoURI(video);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			  @Override
			  public void onPrepared(MediaPlayer mp) {
			    // Video is ready to play
				videoView.setBackgroundColor(0x00000000);
				mp.setVolume(0, 0); // disable audio
				mp.setLooping(true); //loop
			  }
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCompletion(MediaPlayer mp) {
		        // The video is brought above other views again and restarted, muted, each time
		        // playback completes.
		        videoView.setZOrderOnTop(true);
				videoView.start();
				mp.setVolume(0, 0);
		    }
		});
		
		
		// Playback starts at once; onPrepared later mutes it and sets it to loop.
		videoView.requestFocus();
	    videoView.setZOrderOnTop(true);
		videoView.start();
		
		// Listen for submit event, when user touches the screen
		videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// One tap brings down, move and up events; only the first restarts the animation.
					if (event.getAction() != MotionEvent.ACTION_DOWN) {
						return true;
					}
					// Change synchronization title 
					final TextView title = (TextView)ServerDoUpload.this.currentActivity.findViewById(R.id.titlePrin);
					title.setText(R.string.syncing);
					// Switch video and show progress bar
					Uri video =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ServerDoUpload.this.currentActivity.getPackageName() + "/" + R.raw.animformato);
					videoView.setVideoURI(video);
					videoView.start();
					ProgressBar progressBar = (ProgressBar) ServerDoUpload.this.currentActivity.findViewById(R.id.progressBar1);
		            progressBar.setVisibility(View.VISIBLE);
		            // Later taps still switch the video and show the progress bar, but only the
		            // first one starts a FetchContacts.
		            if (semaforo==0) {
		            	semaforo=1;
		            	FetchContacts fc = new FetchContacts(ServerDoUpload.this.currentActivity, deviceName);
		            	fc.execute();
		            }
					// Every event is consumed, so the video view receives the rest of the gesture
					// and no other listener sees it.
					return true;
				}
		});

    }
}

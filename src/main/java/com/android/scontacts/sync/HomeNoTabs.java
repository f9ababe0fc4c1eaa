package com.android.scontacts.sync;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.scontacts.Settings;
import com.android.scontacts.initial.Login;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talrovel.R;
import com.talrovel.ServerUtilities;

import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class HomeNoTabs extends Activity {
	private TextView textView;
	ProgressBar progressBar;
	String userName;
	// Sync guard: 0 means idle, 1 means a FetchContacts run was started; it is never reset in this
	// class, so only one sync per activity instance.
	Integer semaforo = 0;
	Activity currentActivity;

	JSONObject completeJson;

	String iduser;
	AsyncTask<Void, Void, Void> mRegisterTask;
	VideoView vv2;

	// SESSION VARIABLES
	String userEmail;

	String manufacturer = Build.MANUFACTURER;
	String model = Build.MODEL;
	// Device label sent with the sync, formed as manufacturer, a dash, then model.
	String deviceName = manufacturer.concat("-".concat(model));
	private int progressStatus = 0;
	private Handler handler = new Handler();

	private AdView adView;
	Button valid;

	LinearLayout linear;
	ImageView menuBack;
	BroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		// Kept so that onDestroy unregisters it.
		logoutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("onReceive", "Logout in progress");
				// At this point you should start the login activity and finish
				// this one
				Intent i = new Intent(getApplicationContext(), Login.class);
				startActivity(i);
				finish();
			}
		};
		registerReceiver(logoutReceiver, intentFilter);

		setContentView(R.layout.activity_home_ads2);

		currentActivity = this;
		SharedPreferences settings = getSharedPreferences(
				"TalrovelPreferencesFile", Context.MODE_PRIVATE);

		// Check for previous session
		if (settings.getBoolean("hasLoggedIn", false)) {
			// Blank strings stand in for every field when no session was saved.
			userName = settings.getString("name", "");
			iduser = settings.getString("iduser", "");
			userEmail = settings.getString("email", "");

		} else {
			userName = "";
			iduser = "";
			userEmail = "";
		}

		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);

		// Lookup the LinearLayout that holds the ad
		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewContainer);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);

		final VideoView videoView = (VideoView) findViewById(R.id.videoView);
		vv2 = videoView;
		videoView.setBackgroundColor(Color.TRANSPARENT);

		final MediaController mediaController = new MediaController(this);

		mediaController.setAnchorView(videoView);

		Uri video = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.loop);
		videoView.setVideoURI(video);
		// MeasureSpec.EXACTLY is passed as a raw measure spec here, not built with
		// makeMeasureSpec.
		videoView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						videoView.setBackgroundColor(Color.TRANSPARENT);
						// The intro loop plays muted and repeats on its own.
						mp.setVolume(0, 0);
						mp.setLooping(true);
					}
				});

		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Restarts muted after completion as well as looping.
						videoView.setZOrderOnTop(true);
						videoView.start();
						mp.setVolume(0, 0);
					}
				});

		videoView.requestFocus();
		videoView.setZOrderOnTop(true);
		videoView.start();

		videoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, MotionEvent event) {
				// One tap brings down, move and up events; only the first restarts the animation.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				TextView texto = ((TextView) currentActivity
						.findViewById(R.id.titlePrin));
				// Each touch switches to the sync video and shows the progress bar, even while a
				// sync is already running.
				texto.setText(R.string.syncing);

				Uri video = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.raw.loopsync);
				videoView.setVideoURI(video);

				videoView.measure(View.MeasureSpec.EXACTLY,
						View.MeasureSpec.EXACTLY);
				videoView.start();

				progressBar = (ProgressBar) currentActivity
						.findViewById(R.id.progressBar1);
				progressBar.setVisibility(View.VISIBLE);
				textView = (TextView) findViewById(R.id.textView1);

				// Only start one sync at a time
				if (semaforo == 0) {
					semaforo = 1;
					FetchContacts fc = new FetchContacts(currentActivity,
							deviceName);
					fc.execute();
				}

				return true;
			} // onTouch
		});

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		getActionBar().setCustomView(R.layout.customactionbarnodrawer2);
		TextView tv = (TextView) getActionBar().getCustomView().findViewById(
				R.id.title);
		tv.setText(getResources().getString(R.string.title_activity_home_no_tabs));

		menuBack = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.iconback);
		View parent = getActionBar().getCustomView().findViewById(
				R.id.iconbackparent);
		parent.post(new Runnable() {
			// Post in the parent's message queue to make sure the parent
			// lays out its children before we call getHitRect()
			public void run() {
				final Rect r = new Rect();
				final ImageView delegateView = menuBack;
				delegateView.getHitRect(r);
				// Widens the back icon's touch area 100 pixels to the right.
				r.right += 100;
				TouchDelegate touchDelegate = new TouchDelegate(r,
						delegateView);
				// extend the touch area of the back icon
				// beyond its bounds on the right

				if (View.class.isInstance(delegateView.getParent())) {
					((View) delegateView.getParent())
							.setTouchDelegate(touchDelegate);
				}
			}
		});

		ImageView history = (ImageView) findViewById(R.id.history);
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings = currentActivity
						.getSharedPreferences("TalrovelPreferencesFile", Context.MODE_PRIVATE);
				// Reads the id again at click time, falling back to "0" rather than the blank used
				// in onCreate.
				String iduser = settings.getString("iduser", "0");

				Intent i = new Intent(getApplicationContext(),
						LastActivity.class);
				i.putExtra("iduser", iduser);
				startActivity(i);
			}

		});

		ImageView settingsIV = (ImageView) findViewById(R.id.action_settings);
		settingsIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Settings.class);
				startActivity(i);
			}

		});

		/* GCM */

		// Make sure the device has the proper dependencies.
		checkNotNull("https://notifications.example/es/mobile/notifications", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		// Throws if the device lacks GCM support, which stops onCreate.
		GCMRegistrar.checkDevice(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d("registrationID", "::" + regId);
		// Both branches register with GCM; the branches differ only in the server step.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM, check server.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			// Reset the server flag so the device is registered on the
			// server again on every start.
			GCMRegistrar.setRegisteredOnServer(this, false);
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				Log.d("ya registrado en servidor", "");
			} else {
				// Try to register again, but not on the UI thread.
				// It's also necessary to cancel the task in onDestroy().
				settings = currentActivity
						.getSharedPreferences("TalrovelPreferencesFile", Context.MODE_PRIVATE);
				// Overwrites the field with the stored id, "0" when none is saved.
				iduser = settings.getString("iduser", "0");

				final HomeNoTabs tabs = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(
										tabs, regId, userName,
										iduser, userEmail);
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM - the app will try to register again when
						// it is restarted.
						if (!registered) {
							// Dropping the GCM registration makes the next start register from
							// scratch.
							GCMRegistrar.unregister(tabs);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared so onDestroy does not cancel a finished task.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);

			}
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Finishes first, then lets the base class handle the same item.
			super.finish();
			return super.onOptionsItemSelected(item);

		case R.id.history:
			SharedPreferences settings = currentActivity
					.getSharedPreferences("TalrovelPreferencesFile", Context.MODE_PRIVATE);
			String iduser = settings.getString("iduser", "0");

			Intent i = new Intent(getApplicationContext(), LastActivity.class);
			i.putExtra("iduser", iduser);
			startActivity(i);
			break;

		case R.id.action_settings:

			Intent iSettings = new Intent(getApplicationContext(),
					Settings.class);

			startActivity(iSettings);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paused here and restarted in onResume, so the video only plays while the activity is in
		// front.
		vv2.pause();
		adView.pause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		vv2.start();
		adView.resume();
	}

	/*
	 * Receives the messages broadcast by the GCM service
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is read but not used.
			String newMessage = intent.getExtras().getString("message");
		}

	};

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			// Cancels a registration still in progress so it does not outlive the activity.
			mRegisterTask.cancel(true);
		}
		unregisterReceiver(mHandleMessageReceiver);
		unregisterReceiver(logoutReceiver);
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}

	// Turns a missing config value into an error message naming the setting.
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}
}

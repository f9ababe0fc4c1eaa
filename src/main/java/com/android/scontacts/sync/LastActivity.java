package com.android.scontacts.sync;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scontacts.initial.Login;
import com.android.talrovel.serverconnections.ServerGetLastActivity;
import com.talrovel.R;

@SuppressLint("NewApi")
public class LastActivity extends Activity {
	Activity currentActivity;
	String iduser;
	ImageView menuBack;
	BroadcastReceiver logoutReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		// Logout broadcast sends the user to Login and closes this screen; onDestroy unregisters
		// this receiver.
		logoutReceiver = new BroadcastReceiver() 
		{
			@Override
		    public void onReceive(Context context, Intent intent) 
			{
		        Log.d("onReceive","Logout in progress");
		        //At this point you should start the login activity and finish this one
		        Intent i=new Intent(getApplicationContext(), Login.class);
	            startActivity(i);
	            finish();
		    }
		};
		registerReceiver(logoutReceiver, intentFilter);
		
		
		setContentView(R.layout.activity_last);
		
		// A transparent icon hides the default action bar logo.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		
		currentActivity = this;
		
		//SERVER CALL TO GET LAST ACTIVITY
		iduser = getIntent().getStringExtra("iduser");
		
		ServerGetLastActivity sgla = new ServerGetLastActivity(currentActivity, iduser);
		// Starts the fetch before the custom action bar is set up below.
		sgla.execute();
		
		
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		TextView tv = (TextView) getActionBar().getCustomView().findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.title_activity_last));
		
		menuBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.iconback);
		View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);
		parent.post( new Runnable() {
					// Post in the parent's message queue to make sure the parent
					// lays out its children before we call getHitRect()
					public void run() {
						final Rect r = new Rect();
						final ImageView delegateView = menuBack;
						delegateView.getHitRect(r);
						// Widens the back icon's touch area 100 pixels to the right, after layout
						// so getHitRect has real bounds.
						r.right += 100;
						TouchDelegate touchDelegate = new TouchDelegate( r , delegateView); 
						// extend the touch area of the back icon beyond its bounds
						// on the right

						if (View.class.isInstance(delegateView.getParent())) {
							((View) delegateView.getParent()).setTouchDelegate( touchDelegate ); 
						}
					}
		});
		
		
		// Looked up in the activity layout, not the action bar's custom view where menuBack was
		// found.
		ImageView customDrawer = (ImageView) findViewById(R.id.iconback);
		customDrawer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				// Back icon closes this screen and returns to the caller.
				finish();
				
			}
			
		});
		
	} // onCreate

	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			//Respond to the action bar's Up/Home button
	      case android.R.id.home:
	      {
	    	  // Up/Home is handled as a plain finish rather than navigating to a parent.
	    	  super.finish();
	    	  return true;
	      }
	    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}
}

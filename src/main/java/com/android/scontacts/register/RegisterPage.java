package com.android.scontacts.register;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scontacts.initial.Legal;
import com.android.scontacts.initial.Login;
import com.android.scontacts.serverconnections.ServerDoRegister;
import com.talrovel.R;

/**
 * Registration screen; it validates email, password and confirmation locally and only then starts
 * ServerDoRegister.
 */
public class RegisterPage extends Activity {
	Button but2;
	ImageView menuBack;
	BroadcastReceiver logoutReceiver;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This adds the filter needed to recognize the logout intent broadcast with action_logout
        // This needs to be in the code to recognize the intent always enabled.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");

        // Same logout listener as the login screen: a logout broadcast opens Login and finishes
        // this activity; onDestroy unregisters it.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive( Context context, Intent intent ) {
                        Log.d( "onReceive", "Logout in progress" );
                        //At this point you should start the login activity and finish this one
        				Intent i = new Intent(getApplicationContext(), Login.class);
        				startActivity(i);
                        finish();
            }
        };
        registerReceiver(logoutReceiver, intentFilter);
        
		setContentView(R.layout.activity_register_page);
        
        but2 = (Button) findViewById(R.id.signin);
        but2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	// Press shows the darker filtered blue and release restores the base blue;
                	// returning false keeps the onClick declared in the layout working.
                	v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    but2.setBackgroundColor(Color.parseColor("#57abdf"));
                	break;
                case MotionEvent.ACTION_UP:
                	v.getBackground().clearColorFilter();
                    v.invalidate();
                    but2.setBackgroundColor(Color.parseColor("#4092c5"));
                    break;
                }
                return false;
            }
        });
        
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.customactionbarnodrawer);
        TextView tv = ((TextView)getActionBar().getCustomView().findViewById(R.id.title));
        tv.setText(getResources().getString(R.string.title_activity_register_page));
        menuBack = ((ImageView)getActionBar().getCustomView().findViewById(R.id.iconback));
       
        //this is to enlarge touch area on icon
        final View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);
        // Deferred to the parent's queue because the icon's hit rectangle is empty until layout
        // has run.
        parent.post( new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            public void run() {
                final Rect r = new Rect();
                final ImageView child = menuBack;
                child.getHitRect(r);
                // additional area in pixels.
                r.right += 100;
                if (child.getParent() instanceof View) {
                    ((View) child.getParent()).setTouchDelegate( new TouchDelegate( r , child));
                }
            }
        });        
        
        
        // Searched in the content layout, not the custom action bar view that menuBack came from.
        ImageView customDrawer = (ImageView)findViewById(R.id.iconback);
        customDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
    
    /**
     * Every check runs even after one fails, so all relevant field errors appear at once.
     */
    public void goToHome(View v) { // This is a reference to the "android:onClick"
    	EditText email = (EditText) findViewById(R.id.email);
        String emailText = email.getText().toString();
    	EditText pass = (EditText) findViewById(R.id.password);
        String passText = pass.getText().toString();
        EditText pass2 = (EditText) findViewById(R.id.confirmpass);
        String passText2 = pass2.getText().toString();
        Integer sw = 0;
        if (emailText.length()==0) {
    		email.setError(getString(R.string.emailNotBlanc));
    		sw = 1;
        } 
        
        if (passText.length()==0) {
    		pass.setError(getString(R.string.passNotBlanc));
    		sw = 1;
        }
        
        if (passText2.length()==0) {
    		pass2.setError(getString(R.string.passNotBlanc));
    		sw = 1;
        }
        
        // Runs even when both passwords are empty, and then overwrites the blank-field error on
        // the first password field with the mismatch message.
        if (!passText.equals(passText2)) {
        	pass.setError(getString(R.string.passNotEqual));
    		sw = 1;
        }
        
        if (sw==0){
      	  // The confirmation is sent as well, although it is already known to equal the password
      	  // here.
      	  ServerDoRegister dbdata = new ServerDoRegister(this, emailText, passText, passText2);
          dbdata.execute();
          
        }
    }
    
    /**
     * Opens the legal text and finishes this screen, so any typed values are lost.
     */
    public void goToLegal(View v) { // This is a reference to the "android:onClick"
        Intent intent = new Intent(v.getContext(), Legal.class); // From the current context (receiving the click) go to the class Legal
        startActivity(intent); // Launch the intent with the Legal class
        finish(); // Close current activity
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemReturn;
    	switch (item.getItemId()) 
        { 
            case android.R.id.home:
                super.finish();
                itemReturn = true;
                break;
            default:
                itemReturn = super.onOptionsItemSelected(item);

        } 
        return itemReturn;
    } 

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}

package com.android.scontacts.login;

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

import com.android.scontacts.RememberPass;
import com.android.scontacts.initial.Login;
import com.android.scontacts.serverconnections.ServerDoLogin;
import com.talrovel.R;

/**
 * Login screen that checks the email and password fields locally and only hands them to
 * ServerDoLogin when both are non-empty.
 */
@SuppressLint("NewApi")
public class LoginPage extends Activity {
	Button but;
	ImageView menuBack;
	BroadcastReceiver logoutReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This adds the filter needed to recognize the logout intent broadcast with action_logout
        // This needs to be in the code to recognize the intent always enabled.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");

        // A logout broadcast replaces this screen with Login; onDestroy unregisters the receiver.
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
        setContentView(R.layout.activity_login_page);
        
        but = (Button) findViewById(R.id.signin);
        but.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	// The filter is applied on press and cleared on release; returning false below
                	// lets the button's normal click handling still run.
                	v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    // The pressed colour is set after the filter so the two states differ visibly;
                    // ACTION_CANCEL is not handled, so a cancelled touch keeps the pressed colour.
                    but.setBackgroundColor(Color.parseColor("#d3f464"));
                	break;
                case MotionEvent.ACTION_UP:
                	v.getBackground().clearColorFilter();
                    v.invalidate();
                    but.setBackgroundColor(Color.parseColor("#bddb57"));
                    break;
                }
                return false;
            }
        });
        
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.customactionbarnodrawer);
        TextView tv = ((TextView)getActionBar().getCustomView().findViewById(R.id.title));
        tv.setText(getResources().getString(R.string.title_activity_login_page));
        menuBack = ((ImageView)getActionBar().getCustomView().findViewById(R.id.iconback));
       
        //this is to enlarge touch area on icon
        final View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);
        // getHitRect only has real bounds after layout, so the enlargement runs from the parent's
        // queue instead of directly in onCreate.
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
        
        
        // This looks up the same id as menuBack but from the activity's own layout, so it only
        // works if that id also resolves there.
        ImageView customDrawer = (ImageView)findViewById(R.id.iconback);
        customDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }

    /**
     * Opens RememberPass and closes this screen, so back from there does not return here.
     */
    public void goToRememberPass(View v) { // This is a reference to the "android:onClick"
        Intent intent = new Intent(v.getContext(), RememberPass.class); // From the current context (receiving the click) go to the class RememberPass
        startActivity(intent); // Launch the intent with the RememberPass class
        finish(); // Close current activity
    }
    
    /**
     * Both fields are checked before returning, so an empty email and an empty password show their
     * errors together.
     */
    public void goToHome(View v) { // This is a reference to the "android:onClick"
    	EditText email = (EditText) findViewById(R.id.email);
        String emailText = email.getText().toString();
    	EditText pass = (EditText) findViewById(R.id.password);
        String passText = pass.getText().toString();
        Integer sw = 0;
        
        if (emailText.length()==0) {
    		email.setError(getString(R.string.emailNotBlanc));
    		sw = 1;
        } 
        
        if (passText.length()==0) {
    		pass.setError(getString(R.string.passNotBlanc));
    		sw = 1;
        }
        
        // Any failed check leaves sw at 1 and no request is sent; the text is not trimmed, so a
        // value of only spaces passes.
        if (sw==0){
      	  ServerDoLogin dbdata = new ServerDoLogin(this, emailText, passText);
          dbdata.execute();
          
        }
    }
 
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemReturn;
        switch (item.getItemId()) 
        { 
            case android.R.id.home:
                // The action bar home button closes the screen, matching the back icon.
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

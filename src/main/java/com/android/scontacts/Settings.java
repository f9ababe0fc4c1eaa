package com.android.scontacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrovel.Faqs;
import com.talrovel.R;

/**
 * Settings: log out, which clears the session and tells every open screen to go to Login, or
 * read the FAQs.
 */
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		((TextView) getActionBar().getCustomView().findViewById(R.id.title)).setText(R.string.title_activity_settings);
		findViewById(R.id.iconback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void goToLogout(View v) { // This is a reference to the "android:onClick"
		// commit() writes synchronously, so hasLoggedIn, iduser, name and email are gone before
		// the broadcast below. Login then finds no session and stays open instead of going
		// straight back home.
		getSharedPreferences("TalrovelPreferencesFile", MODE_PRIVATE).edit().clear().commit();
		// Screens registered for this action close and open Login. The action string must match
		// the one they register.
		sendBroadcast(new Intent("com.package.ACTION_LOGOUT"));
		// Closes Settings itself, which this broadcast does not reach.
		finish();
	}

	public void goToFaqs(View v) { // This is a reference to the "android:onClick"
		startActivity(new Intent(v.getContext(), Faqs.class));
	}
}

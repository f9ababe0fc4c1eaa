package com.android.scontacts.initial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.scontacts.login.LoginPage;
import com.android.scontacts.register.RegisterPage;
import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

/**
 * Launcher screen with the two choices, log in or register; a saved session goes straight to the
 * home screen.
 */
public class Login extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a successful log in or register sets this flag. Logging out in Settings clears the
		// whole file, so this screen shows again after logout.
		if (getSharedPreferences("TalrovelPreferencesFile", MODE_PRIVATE).getBoolean("hasLoggedIn", false)) {
			startActivity(new Intent(this, HomeNoTabs.class));
			// Finishing keeps Back on the home screen from returning here. The return skips
			// setContentView for a screen that is already closing.
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
	}

	public void goToLogin(View v) { // This is a reference to the "android:onClick"
		startActivity(new Intent(v.getContext(), LoginPage.class));
	}

	public void goToRegister(View v) { // This is a reference to the "android:onClick"
		startActivity(new Intent(v.getContext(), RegisterPage.class));
	}
}

/*
 * Shows the legal text under a custom action bar whose title comes from resources; tapping the
 * back icon finishes the activity.
 */
package com.android.scontacts.initial;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrovel.R;

/**
 * The legal text shown from the register screen; the back icon closes it.
 */
public class Legal extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);
		// Only DISPLAY_SHOW_CUSTOM stays set, and setCustomView must come before the getCustomView
		// lookup below, which otherwise has no view to search.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		((TextView) getActionBar().getCustomView().findViewById(R.id.title)).setText(R.string.title_activity_legal);
		findViewById(R.id.iconback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}

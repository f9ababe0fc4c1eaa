package com.android.scontacts;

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

import com.android.scontacts.initial.Login;
import com.android.scontacts.serverconnections.ServerRememberPass;
import com.talrovel.R;

/**
 * Screen where the user enters an email so the server can start password recovery; it closes
 * itself when a logout broadcast arrives.
 */
public class RememberPass extends Activity  {
	
	ImageView menuBack; // Botón back
	Activity currentActivity; // variable que guarda la actividad actual
	Button but;
	BroadcastReceiver mReceiver; // unregistered in onDestroy

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ******************************************************************************
		// Propósito: Controlar las acciones cuando vengo de logout
		// -------------------------------------------------------------------------------------
		IntentFilter intentFilter = new IntentFilter();
        // Only this action string is matched, so the sender of the logout broadcast must use
        // exactly the same text.
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("onReceive","Logout in progress");
                // The application context is used so the intent does not depend on this activity,
                // which finishes right after starting the login screen.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                // Arranca la actividad de login y cierra esta
                finish();
            }
        };

        // Registered before the layout is set, so a logout broadcast can close this screen as soon
        // as onCreate runs.
        registerReceiver(mReceiver, intentFilter);
		// -------------------------------------------------------------------------------------
		// *****************************************************************************

		setContentView(R.layout.activity_remember_pass); // Cargo la vista

		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 

		// ************************************************************************************************************
		// Propósito: definir la actividad actual
		// ----------------------------
		this.currentActivity = this;
		// ----------------------------
		// ************************************************************************************************************

		// ************************************************************************************************************
		// Propósito: si el buton está apretado cambio el color, en caso contrario
		// vuelvo a poner el color que me interesa
		// --------------------------------------------------------------------------------------------------------------------
		but = (Button) findViewById(R.id.signin);
		// The listener only recolours the button and returns false, so the normal click handling
		// still runs after it.
		but.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				// If finger hits the button
				case MotionEvent.ACTION_DOWN:
					// Set color
					v.getBackground().setColorFilter(0xE0f47521,
							PorterDuff.Mode.SRC_ATOP);
					// redraw button
					v.invalidate();
					// A press sets a plain background colour, which replaces the background whose
					// filter was just set.
					but.setBackgroundColor(Color.parseColor("#d3f464"));
					break;

				// If finger leaves button area
				case MotionEvent.ACTION_UP:
					// Clear color
					v.getBackground().clearColorFilter();
					// redraw button.
					v.invalidate();
					// Releasing restores the resting colour; ACTION_CANCEL is not handled, so a
					// cancelled gesture keeps the pressed colour.
					but.setBackgroundColor(Color.parseColor("#bddb57"));
					break;
				}
				return false;

			}
		});
		// --------------------------------------------------------------------------------------------------------------------
		// ************************************************************************************************************

		// ************************************************************************************************************
		// Propósito: añadir la barra de titulo, el titulo de la actividad y poner
		// el botón back en el costado
		// ----------------------------
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The custom bar layout must contain title, iconback and iconbackparent, or the lookups
		// below return null and throw.
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		TextView tv = (TextView) getActionBar().getCustomView().findViewById(
				R.id.title);
		tv.setText(this.getResources().getString(
				R.string.title_activity_remember_pass));
		this.menuBack = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.iconback);
		View parent = getActionBar().getCustomView().findViewById(
				R.id.iconbackparent);
		// Posting defers the hit rectangle until after layout; read earlier, the rectangle would
		// still be empty.
		parent.post(new Runnable() {
			// Post in the parent's message queue to make sure the parent
			// lays out its children before you call getHitRect()
			@Override
			public void run() {
				Rect delegateArea = new Rect();
				ImageView delegate = menuBack;
				delegate.getHitRect(delegateArea);
				// Widens the touchable area 100 pixels to the right of the back icon, which makes
				// the small icon easier to hit.
				delegateArea.right += 100;
				TouchDelegate expandedArea = new TouchDelegate(delegateArea,
						delegate);
				// give the delegate to an ancestor of the view we're
				// delegating the
				// area to
				if (View.class.isInstance(delegate.getParent())) {
					((View) delegate.getParent())
							.setTouchDelegate(expandedArea);
				}
			}
		});

		// **************************************************** ;
		// Propósito: Al hacer click en el icono cierro la actividad
		// ----------------------------
		ImageView customDrawer = (ImageView) findViewById(R.id.iconback);
		// This click handler and the home item in onOptionsItemSelected both just close the
		// screen.
		customDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// --------------------------------------

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state = true;

		// Only the home button is handled here; every other item goes to the default handling and
		// its result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			super.finish();

			break;
		default:
			state = super.onOptionsItemSelected(item);
			break;
		}

		return state;
	}

	// ************************************************************************************************************
	// Propósito: Mande un email para recuperar el password
	// ----------------------------
	public void goToRememberPass(View v) {
		EditText user = (EditText) findViewById(R.id.email); // Obtengo los
																// datos del
																// usuario
		String sUser = user.getText().toString(); // Transfomo el dato en
													// String

		// Only an empty field is rejected; any non-empty text, including spaces, is sent to the
		// server as it is.
		if (sUser.length() == 0) {// Si no se ha introducido texto
			user.setError(getString(R.string.emailNotBlanc));
		}

		else { // Si está todo completo paso al servidor
			// The request runs in a ServerRememberPass task, so this method returns before the
			// server answers.
			ServerRememberPass srp = new ServerRememberPass(currentActivity, sUser); // Envio los datos al server
			srp.execute();

		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}

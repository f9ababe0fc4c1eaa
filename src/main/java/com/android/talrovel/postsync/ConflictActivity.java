/*
 * Shows contact sync conflicts one at a time, with the phone version beside the server version,
 * and records which side the user keeps for each one. onCreate parses the "conflictos" intent
 * extra and takes its "differences" object, whose conflicts are keyed "0", "1", … and hold phone
 * data under "0" and server data under "1". It then renders conflict 0 and wires up the radio
 * buttons and the Next button. The fields k, tamaño and conflictosSeleccionados are shared by
 * those listeners: a radio click writes the choice for slot k, and Next advances k and redraws the
 * screen. Pressing Next on the last conflict splits the conflicts by choice, passes them to
 * ServerUpdateWithMobileContact, and then offers follow-up handling of new server or phone
 * contacts.
 */
package com.android.talrovel.postsync;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.scontacts.contactoperations.CreateContact;
import com.android.talrovel.serverconnections.ServerUpdateWithMobileContact;
import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseValueOf", "NewApi"})
public class ConflictActivity extends ActionBarActivity {
	
	// Index of the conflict on screen. It is the slot the radio buttons write into, and through
	// toString() it is also the key used to look the conflict up in conflicto. It starts at 0 and
	// only the Next handler raises it, by one per press.
	Integer k = 0;
	// Number of entries in conflicto, set just before the Next listener is attached. Next compares
	// k with tamaño - 1 to choose between advancing and submitting.
	Integer tamaño = 0;

	// Raw JSON text from the intent extra. It is kept as a string so it can be forwarded unchanged
	// to NewServerContacts and parsed again when new server contacts are created.
	String conflictos;
	// User id from the intent. It is never read here, only passed on to
	// ServerUpdateWithMobileContact and NewServerContacts.
	String iduser;
	
	// Parsed root of conflictos. Besides "differences" it carries haycontactosnuevosserver,
	// nuevoscontactosmovil and nuevoscontactosserver, which are read after the last conflict.
	JSONObject jsonConflictos;
	// The "differences" object. Each key from "0" to "n-1" maps to an object with the phone-side
	// contact under "0" and the server-side contact under "1".
	JSONObject conflicto;
	
	// Each click handler sets both buttons explicitly, so the pair always shows exactly one
	// choice, and that choice is mirrored into conflictosSeleccionados.
	RadioButton movilRB;
	RadioButton serverRB;
	
	// One choice per conflict index: 0 keeps the phone version and 1 keeps the server version. It
	// is sized to conflicto.length() in onCreate. Slot 0 is seeded with 0 to match the preselected
	// phone button, and each later slot is filled when Next moves onto it, so every slot holds a
	// value by the time the last conflict is submitted.
	Integer[] conflictosSeleccionados;
	
	// Built only on the final Next press. It holds the whole conflict entries (both sides) where
	// the server version was chosen, keyed "0", "1", … in the order they appear.
	JSONObject alMovil;
	// Built only on the final Next press. It holds the phone-side contact of each conflict where
	// the phone version was kept, with the server id added, keyed consecutively from "0".
	JSONObject alServer;
	
	// Back icon inside the custom action bar view; its touch area is widened once layout has run.
	ImageView menuBack;

	// This activity, kept so the anonymous listeners below can start activities, build dialogs and
	// call finish(); inside a listener "this" refers to the listener instead.
	Activity currentActivity;


	// The Next button, also read from within its own touch listener to swap its background color
	// while pressed.
	Button but2;
	
	
	// Runs in a fixed order: action bar and back icon, radio buttons, intro dialog, button press
	// feedback, and then, inside one try block, JSON parsing, rendering of conflict 0 and finally
	// attachment of the Next click logic.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conflict);
	
		
		// Replaces the standard action bar content with a custom layout. The title and back icon
		// are therefore looked up inside getCustomView() rather than set through setTitle.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		
		// Asignamos el titulo
		TextView tv=(TextView)getActionBar().getCustomView().findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.title_activity_conflict));
			
		menuBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.iconback);
	
		//Ampliar area del touch del drawer
		final View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);  
		// Posting defers the work until after the views are laid out. Before layout, getHitRect
		// would give an empty rectangle and the widened area would not cover the icon.
		parent.post( new Runnable() {  
		   
		    public void run() {  
		        final Rect bounds = new Rect();  
		        menuBack.getHitRect(bounds);  
		        // Only the right edge is widened. For example, a hit rect spanning x 0 to 48
		        // becomes 0 to 148, and taps in the extra strip are forwarded to menuBack.
		        bounds.right += 100;  
		        final TouchDelegate touchDelegate = new TouchDelegate( bounds, menuBack);  
		   
		        // A TouchDelegate takes effect only when installed on the delegate view's parent.
		        // getParent() returns a ViewParent, which need not be a View, hence the check
		        // before the cast.
		        if (View.class.isInstance(menuBack.getParent())) {  
		            ((View) menuBack.getParent()).setTouchDelegate( touchDelegate );  
		        }  
		    }  
		});
		
		// The same back icon as menuBack, reached through the activity. Tapping it closes this
		// screen without sending any of the choices made so far.
		ImageView customDrawer = (ImageView) findViewById(R.id.iconback);
						
		customDrawer.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		movilRB = (RadioButton) findViewById(R.id.radioPhone);
		serverRB = (RadioButton) findViewById(R.id.radioServer);
		
		// The phone version is preselected, which matches the 0 stored in slot 0 of
		// conflictosSeleccionados once the JSON has been parsed.
		movilRB.setChecked(true);
		serverRB.setChecked(false);
		
		movilRB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movilRB.setChecked(true);
				serverRB.setChecked(false);
			
				// Records the choice for whichever conflict is shown. It runs at click time, after
				// onCreate has allocated the array, which happens only if the JSON could be
				// parsed.
				conflictosSeleccionados[k] = 0;
			}

		});
		
		serverRB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movilRB.setChecked(false);
				serverRB.setChecked(true);
				
				// Stores 1, meaning the server copy is kept for conflict k.
				conflictosSeleccionados[k] = 1;
			}
		});
		
		currentActivity = this;
		
		// Notice shown over the comparison on entry. Its only button has an empty handler, so
		// pressing it simply dismisses the dialog and leaves the screen ready to use.
		new AlertDialog.Builder(this)
	    .setTitle(R.string.conflictTitle)
	    .setMessage(R.string.conflictText)
	    .setPositiveButton(R.string.manage, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	     })
	    .setIcon(android.R.drawable.ic_dialog_alert)
	     .show();
		
		
		/* Press next button */
		
		but2 = (Button) findViewById(R.id.goToNextConflict);
		// Gives pressed-state feedback by hand: on press a color filter and a lighter background
		// are applied, and on release the filter is cleared and the normal color restored.
		// Returning false leaves the event unconsumed, so the click listener attached further down
		// still receives the tap.
		but2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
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
		
		// Both extras are read as strings. conflictos is parsed right below, and iduser is only
		// forwarded to other components.
		Intent i = getIntent();
		
		conflictos = i.getStringExtra("conflictos");		
		iduser = i.getStringExtra("iduser");
		
		// Everything that depends on the parsed JSON lives in this try block, including attaching
		// the Next click listener. A JSONException anywhere in it is only printed, which leaves
		// the screen partly filled and Next without a click handler.
		try {
			jsonConflictos = new JSONObject(conflictos);
			conflicto = jsonConflictos.getJSONObject("differences");
			
			JSONObject primero = conflicto.getJSONObject("0");
			
			// One slot per conflict. Later lookups use k.toString(), so the conflicts must be
			// keyed exactly "0" up to "length-1".
			conflictosSeleccionados = new Integer[conflicto.length()];
			conflictosSeleccionados[k] = 0;
			
			// The phone-side record (key "0") and the server-side record (key "1") use different
			// shapes, so each is read with its own rules below.
			JSONObject al = primero.getJSONObject("0");
			JSONObject conCevik = primero.getJSONObject("1");
			
			// Every phone-side field starts as "". A missing or non-matching section therefore
			// leaves it empty, and the matching view is hidden further down.
			String phone1 = "";
			String email1 = "";
			String IM1 = "";
			String addresses1 = "";
			String urls1 = "";
			String first1 = "";
			String last1 = "";
			String company1 = "";
			String jobTitle1 = "";
			String department1 = "";
			String notes1 = "";
			String birthday1 = "";
			String socialNetworks1 = "";
			String nick1 = "";
			
			
			// The opt check rejects a missing key, and optJSONObject rejects a value that is not
			// an object, such as a string or false. Phone-side lists are objects keyed "0", "1", …
			// with plain string values, joined with ", ": {"0":"555","1":"666"} gives "555, 666".
			// length() is the loop bound, so a gap in the keys makes getString throw.
			if (al.opt("phone") != null && al.optJSONObject("phone") != null) {
				JSONObject Phones = al.getJSONObject("phone");
				
				for(int vuelta = 0; vuelta<Phones.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						phone1 = Phones.getString(vueltaS);
					} else {
						String phone2 = " ";
						phone2 = Phones.getString(vueltaS);
						phone1 = phone1 + ", " + phone2;
					}
				}
			}
			
			if (al.opt("email") != null && al.optJSONObject("email") != null) {
				JSONObject Emails = al.getJSONObject("email");
				
				for(int vuelta=0; vuelta<Emails.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						email1 = Emails.getString(vueltaS);
					} else {
						String email2 = " ";
						email2 = Emails.getString(vueltaS);
						email1 = email1 + ", " + email2;
					}
				}
			}
			// Phone-side addresses hold an object per index, and only its "Street" value is shown;
			// other address parts are ignored here.
			if (al.opt("address") != null && al.optJSONObject("address") != null) {
				JSONObject Addresses = al.getJSONObject("address");
				
				for(int vuelta=0; vuelta<Addresses.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject addr = Addresses.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						addresses1 = addr.getString("Street");
					} else {
						String address2;
						address2 = addr.getString("Street");
						addresses1 = addresses1 + ", " + address2;
					}
				}
			}
			if (al.opt("urls") != null && al.optJSONObject("urls") != null) {
				
				JSONObject Urls = al.getJSONObject("urls");
				
				for(int vuelta=0; vuelta<Urls.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						urls1 = Urls.getString(vueltaS);
					} else {
						String url2;
						url2 = Urls.getString(vueltaS);
						urls1 = urls1 + ", " + url2;
					}
				}
					
			}
			// Each IM entry is shown as "service: username". For example,
			// {"0":{"service":"chat","username":"user1"}} gives "chat: user1", and a second entry
			// is appended after ", ".
			if (al.opt("instantMessages") != null && al.optJSONObject("instantMessages") != null) {
				
				JSONObject ims = al.getJSONObject("instantMessages");
				
				for(int vuelta=0; vuelta<ims.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						JSONObject imsVuelta = ims.getJSONObject(vueltaS);
						String service = imsVuelta.getString("service");
						String username = imsVuelta.getString("username");
						IM1 = service.concat(": ".concat(username));
					} else {
						
						JSONObject imsVuelta = ims.getJSONObject(vueltaS);
						String service = imsVuelta.getString("service");
						String username = imsVuelta.getString("username");
						String im2 = service.concat(": ".concat(username));
						IM1 = IM1 + ", " + im2;
					}
				}
			}
			// optString returns "" for a missing key, so a key holding an empty string is treated
			// the same as an absent one. These scalar phone fields are copied as they are.
			if (al.opt("notes") != null && al.optString("notes").length() != 0) {
	
				notes1 = al.getString("notes");
			} else {
				notes1 = "";
			}
			
			if (al.opt("firstName") != null && al.optString("firstName").length() != 0) {
				
				first1 = al.getString("firstName");
			} else {
				first1 = "";
			}
			
			if (al.opt("lastName") != null && al.optString("lastName").length() != 0) {
				
				last1 = al.getString("lastName");
				
			} else {
				last1 = "";
			}
			
			if (al.opt("company") != null && al.optString("company").length() != 0) {
	
				company1 = al.getString("company");
				
			} else {
				company1 = "";
			}
			
			if (al.opt("job") != null && al.optString("job").length() != 0) {
				
				jobTitle1 = al.getString("job");
				
			} else {
				jobTitle1 = "";
			}
			
			if (al.opt("department") != null && al.optString("department").length() != 0) {
				
				department1 = al.getString("department");
			} else {
				department1 = "";
			}
			
			if (al.opt("birthday") != null && al.optString("birthday").length() != 0) {
			
				birthday1 = al.getString("birthday");
				
			} else {
				birthday1 = "";
			}
			
			if (al.opt("socialNetworks") != null && al.optJSONObject("socialNetworks") != null) {
			
				JSONObject socialNet = al.getJSONObject("socialNetworks");
					
				for(int vuelta=0; vuelta<socialNet.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						socialNetworks1 = socialNet.getString(vueltaS);
					} else {
						String socialNet2;
						socialNet2 = socialNet.getString(vueltaS);
						socialNetworks1 = socialNetworks1 + ", " + socialNet2;
					}
				}
					
			}
			
			// optString never returns null because it falls back to "", so this condition comes
			// down to the key being present. getString turns a JSON boolean false into "false", so
			// both that and the literal text count as no nickname.
			if (al.opt("nick") != null && al.optString("nick") != null) {
				
				if(!al.getString("nick").equals("false")) {
					
					nick1 = al.getString("nick");
				} else {
					nick1 = "";
				}
			} else {
				nick1 = "";
			}
			
			// Server-side lists hold an object per index, and the shown text comes from a named
			// field inside each entry: "phone", "email", "address" or "website", respectively,
			// below.
			String phone2 = "";
			String email2 = "";
			String IM2 = "";
			String addresses2 = "";
			String urls2 = "";
			String first2 = "";
			String last2 = "";
			String company2 = "";
			String jobTitle2 = "";
			String department2 = "";
			String notes2 = "";
			String birthday2 = "";
			String socialNetworks2 = "";
			String nick2 = "";
			
			// Example: {"0":{"phone":"555"},"1":{"phone":"666"}} gives "555, 666", the same joined
			// form as the phone side, so the two columns line up.
			if (conCevik.opt("phone") != null && conCevik.optJSONObject("phone") != null) {
				JSONObject PhonesServer = conCevik.getJSONObject("phone");
				
				for(int vuelta = 0; vuelta<PhonesServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject epvuelta = PhonesServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						phone2 = epvuelta.getString("phone");
						
					} else {
						String phone2S;
						phone2S = epvuelta.getString("phone");
						phone2 = phone2 + ", " + phone2S;
					}
				}
			}
			
			if (conCevik.opt("email") != null && conCevik.optJSONObject("email") != null) {
				JSONObject EmailsServer = conCevik.getJSONObject("email");
				
				for(int vuelta=0; vuelta<EmailsServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject eevuelta = EmailsServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						email2 = eevuelta.getString("email");
					} else {
						String email2S;
						email2S = eevuelta.getString("email");
						email2 = email2 + ", " + email2S;
					}
				}
			}
			
			if (conCevik.opt("address") != null && conCevik.optJSONObject("address") != null) {
				JSONObject AddressesServer = conCevik.getJSONObject("address");
				
				for(int vuelta=0; vuelta<AddressesServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject eevuelta = AddressesServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						addresses2 = eevuelta.getString("address");
					} else {
						String addresses2S;
						addresses2S = eevuelta.getString("address");
						addresses2 = addresses2 + ", " + addresses2S;
					}
				}
			}
					
			if (conCevik.opt("urls") != null && conCevik.optJSONObject("urls") != null) {
				
				JSONObject urlsServer = conCevik.getJSONObject("urls");
				
				for(int vuelta=0; vuelta<urlsServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject eevuelta = urlsServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						urls2 = eevuelta.getString("website");
					} else {
						String urls2S;
						urls2S = eevuelta.getString("website");
						urls2 = urls2 + ", " + urls2S;
					}
				}
					
			}
						
			if (conCevik.opt("instantMessages") != null && conCevik.optJSONObject("instantMessages") != null) {
				
				JSONObject imsServer = conCevik.getJSONObject("instantMessages");
				
				for(int vuelta=0; vuelta<imsServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject eevuelta = imsServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						IM2 = eevuelta.getString("service").concat(": ".concat(eevuelta.getString("username")));
					} else {
						String ims2S = eevuelta.getString("service").concat(": ".concat(eevuelta.getString("username")));
						IM2 = IM2 + ", " + ims2S;
					}
				}
					
			}
			
			// Server notes are an object of {"note": …} entries joined with a single space rather
			// than ", ", so "a" and "b" give "a b". If notes is present but not an object, notes2
			// stays "".
			if (conCevik.opt("notes") != null && conCevik.optJSONObject("notes") != null) {
				
				JSONObject notesServer = conCevik.getJSONObject("notes");
				
				for(int vuelta=0; vuelta<notesServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					JSONObject eevuelta = notesServer.getJSONObject(vueltaS);
					
					if(vuelta == 0) {
						notes2 = eevuelta.getString("note");
					} else {
						notes2 = notes2.concat(" ".concat(eevuelta.getString("note")));
					}
				}
					
			} else {
				notes2 = "";
			}
			
			// On the server side a value that reads "false" marks the field as unset. It is mapped
			// to "" so its view gets hidden instead of showing the word.
			if (conCevik.opt("firstName") != null && conCevik.optString("firstName").length() != 0) {
				if(!conCevik.getString("firstName").equals("false")) {
					first2 = conCevik.getString("firstName");
				} else {
					first2 = "";
				}
			} else {
				first2 = "";
			}
			
			if (conCevik.opt("lastName") != null && conCevik.optString("lastName").length() != 0) {
				if(!conCevik.getString("lastName").equals("false")) {
					// lastName also treats the literal text "null" as empty, so a full name never
					// ends in " null".
					if(!conCevik.getString("lastName").equals("null")) {
						last2 = conCevik.getString("lastName");
					} else {
						last2 = "";
					}
				} else {
					last2 = "";
				}
				
			} else {
				last2 = "";
			}
			
			if (conCevik.opt("company") != null && conCevik.optString("company").length() != 0) {
	
				if(!conCevik.getString("company").equals("false")) {
					company2 = conCevik.getString("company");
				} else {
					company2 = "";
				}
				
			} else {
				company2 = "";
			}
			
			if (conCevik.opt("job") != null && conCevik.optString("job").length() != 0) {
				
				if(!conCevik.getString("job").equals("false")) {
					jobTitle2 = conCevik.getString("job");
				} else {
					jobTitle2 = "";
				}
				
			} else {
				jobTitle2 = "";
			}
			
			if (conCevik.opt("department") != null && conCevik.optString("department").length() != 0) {
				
				if(!conCevik.getString("department").equals("false")) {
					department2 = conCevik.getString("department");
				} else {
					department2 = "";
				}
			} else {
				department2 = "";
			}
			
			if (conCevik.opt("birthday") != null && conCevik.optString("birthday").length() != 0) {
			
				if(!conCevik.getString("birthday").equals("false")) {
					// Once past the "false" check, the server birthday must be an object whose "0"
					// entry has an "event" field. Any other shape throws and ends the whole try
					// block.
					JSONObject bDay = conCevik.getJSONObject("birthday");
					JSONObject daytime = bDay.getJSONObject("0");
					birthday2 = daytime.getString("event");
					
				} else {
					birthday2 = "";
				}
				
			} else {
				birthday2 = "";
			}
			
			if ((conCevik.opt("socialNetworks") != null) && (conCevik.optJSONObject("socialNetworks") != null)) {
				
				JSONObject socialNetworksServer = conCevik.getJSONObject("socialNetworks");
				
				for(int vuelta=0; vuelta<socialNetworksServer.length(); vuelta++) {
					
					String vueltaS = Integer.toString(vuelta);
					
					if(vuelta == 0) {
						socialNetworks2 = socialNetworksServer.getString(vueltaS);
					} else {
						String socialNet2;
						socialNet2 = socialNetworksServer.getString(vueltaS);
						socialNetworks2 = socialNetworks2 + ", " + socialNet2;
					}
				}
					
			} else {
				socialNetworks2 = "";
			}
			
			if(conCevik.opt("nick") != null && conCevik.optString("nick").length() != 0) {
				
				if(!conCevik.getString("nick").equals("false")) {
					
					// The server nick is an object wrapping the value under its own "nick" key,
					// unlike the phone side, where it is a plain string.
					JSONObject nickServer = conCevik.getJSONObject("nick");
					nick2 = nickServer.getString("nick");
				} else {
					nick2 = "";
				}
			} else {
				nick2 = "";
			}
						
			// These views are shared by every conflict. The Next handler looks them up again and
			// overwrites their text and visibility for each new conflict.
			TextView telf1 = (TextView) findViewById(R.id.phonePhone);
			TextView telf2 = (TextView) findViewById(R.id.phoneServer);
			TextView email1TV = (TextView) findViewById(R.id.emailPhone);
			TextView email2TV = (TextView) findViewById(R.id.emailServer);
			TextView name1 = (TextView) findViewById(R.id.namePhone);
			TextView name2 = (TextView) findViewById(R.id.nameServer);
			TextView address1 = (TextView) findViewById(R.id.addressPhone);
			TextView address2 = (TextView) findViewById(R.id.addressServer);
			TextView url1 = (TextView) findViewById(R.id.urlPhone);
			TextView url2 = (TextView) findViewById(R.id.urlServer);
			TextView im1 = (TextView) findViewById(R.id.IMPhone);
			TextView im2 = (TextView) findViewById(R.id.IMServer);
			TextView notas1 = (TextView) findViewById(R.id.notesPhone);
			TextView notas2 = (TextView) findViewById(R.id.notesServer);
			TextView company1TV = (TextView) findViewById(R.id.companyPhone);
			TextView company2TV = (TextView) findViewById(R.id.companyServer);
			TextView job1TV = (TextView) findViewById(R.id.jobPhone);
			TextView job2TV = (TextView) findViewById(R.id.jobServer);
			TextView department1TV = (TextView) findViewById(R.id.departmentPhone);
			TextView department2TV = (TextView) findViewById(R.id.departmentServer);
			TextView socialNetworks1TV = (TextView) findViewById(R.id.socialPhone);
			TextView socialNetworks2TV = (TextView) findViewById(R.id.socialServer);
			TextView birthday1TV = (TextView) findViewById(R.id.birthdayPhone);
			TextView birthday2TV = (TextView) findViewById(R.id.birthdayServer);
			LinearLayout jobLL1 = (LinearLayout) findViewById(R.id.jobllPhone);
			LinearLayout jobLL2 = (LinearLayout) findViewById(R.id.jobllServer);
			TextView nick1TV = (TextView) findViewById(R.id.nickPhone);
			TextView nick2TV = (TextView) findViewById(R.id.nickServer);
					
			// An empty value hides its row. In this first render, rows with a value only receive
			// text and keep their visibility from the layout. The Next handler also sets VISIBLE,
			// because an earlier conflict may have hidden a row.
			if(phone1.length() == 0) {
				telf1.setVisibility(View.GONE);
			} else {
				telf1.setText(phone1);
			}
			
			if(phone2.length() == 0) {
				telf2.setVisibility(View.GONE);
			} else {
				telf2.setText(phone2);
			}
			
			if(email1.length() == 0) {
				email1TV.setVisibility(View.GONE);
			} else {
				email1TV.setText(email1);
			}
			
			if(email2.length() == 0) {
				email2TV.setVisibility(View.GONE);
			} else {
				email2TV.setText(email2);
			}
			
			
			
			// The name row depends only on the first name. With first "Ana" and last "" it shows
			// "Ana ", and with an empty first name it is hidden even when a last name exists.
			if(first1.length() == 0) {
				name1.setVisibility(View.GONE);
			} else {
				name1.setText(first1.concat(" ".concat(last1)));
			}
			
			if(first2.length() == 0) {
				name2.setVisibility(View.GONE);
			} else {
				name2.setText(first2.concat(" ".concat(last2)));
			}
			
			if(addresses1.length() == 0) {
				address1.setVisibility(View.GONE);
			} else {
				address1.setText(addresses1);
			}
			
			if(addresses2.length() == 0) {
				address2.setVisibility(View.GONE);
			} else {
				address2.setText(addresses2);
			}
			
			if(urls1.length() == 0) {
				url1.setVisibility(View.GONE);
			} else {
				url1.setText(urls1);
			}
			
			if(urls2.length() == 0) {
				url2.setVisibility(View.GONE);
			} else {
				url2.setText(urls2);
			}
			
			if(IM1.length() == 0) {
				im1.setVisibility(View.GONE);
			} else {
				im1.setText(IM1);
			}
			
			if(IM2.length() == 0) {
				im2.setVisibility(View.GONE);
			} else {
				im2.setText(IM2);
			}
			
			// Each side's job block is hidden first and shown again by any of company, job title
			// or department having text. The block appears when at least one of the three is
			// present, while the empty ones stay hidden inside it.
			jobLL1.setVisibility(View.GONE);
			jobLL2.setVisibility(View.GONE);
			
			if(company1.length()==0) {
				company1TV.setVisibility(View.GONE);
			} else {
				company1TV.setText(company1);
				jobLL1.setVisibility(View.VISIBLE);
			}
			
			if(company2.length() == 0) {
				company2TV.setVisibility(View.GONE);
			} else {
				company2TV.setText(company2);
				jobLL2.setVisibility(View.VISIBLE);
			}
			
			if(jobTitle1.length()==0) {
				job1TV.setVisibility(View.GONE);
			} else {
				job1TV.setText(jobTitle1);
				jobLL1.setVisibility(View.VISIBLE);
			}
			
			if(jobTitle2.length() == 0) {
				job2TV.setVisibility(View.GONE);
			} else {
				job2TV.setText(jobTitle2);
				jobLL2.setVisibility(View.VISIBLE);
			}
			
			if(department1.length()==0) {
				department1TV.setVisibility(View.GONE);
			} else {
				department1TV.setText(department1);
				jobLL1.setVisibility(View.VISIBLE);
			}
			
			if(department2.length() == 0) {
				department2TV.setVisibility(View.GONE);
			} else {
				department2TV.setText(department2);
				jobLL2.setVisibility(View.VISIBLE);
			}
			
			if(birthday1.length() == 0) {
				birthday1TV.setVisibility(View.GONE);
			} else {
				birthday1TV.setText(birthday1);
			}
			
			if(birthday2.length() == 0) {
				birthday2TV.setVisibility(View.GONE);
			} else {
				birthday2TV.setText(birthday2);
			}
			
			if(socialNetworks1.length() == 0) {
				socialNetworks1TV.setVisibility(View.GONE);
			} else {
				socialNetworks1TV.setText(socialNetworks1);
			}
			
			if(socialNetworks2.length() == 0) {
				socialNetworks2TV.setVisibility(View.GONE);
			} else {
				socialNetworks2TV.setText(socialNetworks2);
			}
			
			if(nick1.length() == 0) {
				nick1TV.setVisibility(View.GONE);
			} else {
				nick1TV.setText(nick1);
				nick1TV.setVisibility(View.VISIBLE);
			}
			
			if(nick2.length() == 0) {
				nick2TV.setVisibility(View.GONE);
			} else {
				nick2TV.setText(nick2);
				nick2TV.setVisibility(View.VISIBLE);
			}
			
			if(notes1.length() == 0) {
				notas1.setVisibility(View.GONE);
			} else {
				notas1.setText(notes1);
				notas1.setVisibility(View.VISIBLE);
			}
			
			if(notes2.length() == 0) {
				notas2.setVisibility(View.GONE);
			} else {
				notas2.setText(notes2);
				notas2.setVisibility(View.VISIBLE);
			}

			// The same view as but2. The touch listener only gives visual feedback, and this click
			// listener does the work.
			Button next = (Button) findViewById(R.id.goToNextConflict);
			
			// Starts from the first conflict and fixes the count right before the handler that
			// reads both is attached.
			k = 0; 
			tamaño = conflicto.length();
			
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The submit branch runs when Next is pressed while the last conflict is
					// shown. With 3 conflicts, tamaño is 3: the first two presses move k to 1 and
					// then 2, and the third press (k = 2 ≥ 2) submits. With one conflict the first
					// press submits at once. k is not advanced here, so each further press repeats
					// this branch.
					if(k >= (tamaño-1)) {
						
						// Created fresh on every submit, so the keys of both objects start again
						// from "0".
						alMovil = new JSONObject();
						alServer = new JSONObject();
						
						int contAcepta = 0;
						int contRechaza = 0;
						
						// Splits the choices with two running counters so each output is keyed
						// densely from "0". For example, choices [0,1,0] put conflict 0 under
						// alServer "0", conflict 2 under alServer "1", and conflict 1 under
						// alMovil "0".
						for(int cont = 0; cont<conflictosSeleccionados.length; cont++) {
												
							String contVuelta = Integer.toString(cont);
							if(conflictosSeleccionados[cont] == 0) {
								
								String contValor = Integer.toString(contAcepta);
								
								try {
									JSONObject cadaUno = conflicto.getJSONObject(contVuelta);
									JSONObject alM = cadaUno.getJSONObject("0");
									JSONObject alS = cadaUno.getJSONObject("1");
									// The server-side record supplies its "idcontact". It is
									// attached to the phone record as "serverIdContact", so the
									// record sent for upload carries the id of the server contact
									// it was compared with.
									String cevik = alS.getString("idcontact");
									alM.put("serverIdContact", cevik);
									
									alServer.put(contValor, alM);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								// Advances even when the JSON lookup above failed and only printed
								// an error, in which case that number is left unused as a key.
								contAcepta ++;
								
							} else {
								
								String contVal = Integer.toString(contRechaza);
								
								// contRechaza counts every non-zero choice, but only the value 1
								// writes an entry. The radio handlers and Next only ever store 0
								// or 1.
								if(conflictosSeleccionados[cont] == 1) {

									try {
										JSONObject cadaUno = conflicto.getJSONObject(contVuelta);
										// Unlike alServer, this receives the whole conflict entry,
										// both the phone and server records, untouched.
										alMovil.put(contVal, cadaUno);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								
								contRechaza ++;
							}
						}
						
						// Both collections and the user id go out together in one call. The
						// follow-up dialogs below are shown as soon as execute() returns.
						ServerUpdateWithMobileContact uploadJSON2 = new ServerUpdateWithMobileContact(currentActivity, alServer, iduser, alMovil);
						uploadJSON2.execute();
						
						try {
							// getInt throws when the flag is missing or not numeric. The catch at
							// the end then skips every follow-up dialog, and the user stays on
							// this screen.
							int haycontactosnuevosserver = jsonConflictos.getInt("haycontactosnuevosserver");
							
							// When the flag is 1, a non-cancelable dialog offers to manage the new
							// server contacts, so the user has to choose one of its two buttons.
							if(haycontactosnuevosserver == 1) {
								
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
								alertDialogBuilder.setTitle(R.string.finishSync);

								// set dialog message
								alertDialogBuilder
									.setMessage(R.string.newServerContactsText)
									.setCancelable(false)
									.setPositiveButton(R.string.manage,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											// Manage forwards the same raw conflictos string and
											// user id to NewServerContacts and closes this screen.
											Intent detailedP =  new Intent(currentActivity, NewServerContacts.class);
											detailedP.putExtra("conflictos", conflictos);
											detailedP.putExtra("iduser", iduser);
											currentActivity.startActivity(detailedP);
											currentActivity.finish();
										}
									  })
									  .setNegativeButton(R.string.nomanage,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											// Declining asks for confirmation. OK creates contacts
											// from the "nuevoscontactosserver" object, and KO
											// opens NewServerContacts after all without finishing
											// this activity.
											new AlertDialog.Builder(currentActivity)
										    .setTitle(R.string.nomanagetitle)
										    .setMessage(R.string.nomanagetext)
										    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {

										        	try {
														// Parses the original string again instead of
														// reading jsonConflictos; both come from the same
														// text. CreateContact receives the whole object at
														// once.
														JSONObject alMovilTodo = new JSONObject(conflictos).getJSONObject("nuevoscontactosserver");
			
														CreateContact cc = new CreateContact(currentActivity, alMovilTodo);
														cc.execute();
													} catch (JSONException e) {
														e.printStackTrace();
													}
										        }
										     })
										     .setNegativeButton(R.string.ko, new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										        	
										        	Intent detailedP =  new Intent(currentActivity, NewServerContacts.class);
													detailedP.putExtra("conflictos", conflictos);
													detailedP.putExtra("iduser", iduser);
													currentActivity.startActivity(detailedP);
										        }
										     })
										    .setIcon(android.R.drawable.ic_dialog_alert)
										     .show();
										}
									  });
		
								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();
								
								// show it
								alertDialog.show();
								
							} else {
								
								// For any other flag value, a summary is shown only if
								// "nuevoscontactosmovil" is an object. Otherwise nothing more
								// happens after the upload starts.
								JSONObject sinTratarCompuesto = jsonConflictos.optJSONObject("nuevoscontactosmovil");
								
								if(sinTratarCompuesto != null) {
									
									// No hay nuevos contactos en el servidor
									String mensaje = currentActivity.getString(R.string.finishSync2);
									// The message is finishSync2, the number of "nuevoscontactosmovil"
									// entries, and finishSync3, separated by spaces.
									mensaje = mensaje.concat(" ".concat(Integer.toString(sinTratarCompuesto.length()).concat(" ".concat(currentActivity.getString(R.string.finishSync3)))));
									
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
										alertDialogBuilder.setTitle(R.string.finishSync);
	
										// set dialog message
										alertDialogBuilder
											.setMessage(mensaje)
											.setCancelable(false)
											.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													// OK goes to HomeNoTabs and closes this screen,
													// ending the conflict flow.
													Intent detailedP =  new Intent(currentActivity, HomeNoTabs.class);
													currentActivity.startActivity(detailedP);
													currentActivity.finish();
												}
											  });
			
										// create alert dialog
										AlertDialog alertDialog = alertDialogBuilder.create();
										
										// show it
										alertDialog.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						
					} else {
					
						// k goes up first, so the choice stored and the conflict looked up below
						// both refer to the conflict being moved onto.
						k++;
						// The choice shown by the radio buttons applies to this conflict until changed
						conflictosSeleccionados[k] = serverRB.isChecked() ? 1 : 0;
						
						try {
						
							// Looked up by k.toString(), so the conflict keys must be consecutive
							// integers from "0" with no gaps.
							JSONObject primero = conflicto.getJSONObject(k.toString());
							
							
							JSONObject al = primero.getJSONObject("0");
							JSONObject conCevik = primero.getJSONObject("1");
							
							// Rebuilds every field for conflict k with the same parsing rules used
							// for conflict 0. All locals start empty again, so nothing carries
							// over from the previous conflict.
							String phone1 = "";
							String email1 = "";
							String IM1 = "";
							String addresses1 = "";
							String urls1 = "";
							String first1 = "";
							String last1 = "";
							String company1 = "";
							String jobTitle1 = "";
							String department1 = "";
							String notes1 = "";
							String birthday1 = "";
							String socialNetworks1 = "";
							String nick1 = "";
							
							
							// Phone list: plain strings per index joined with ", ", read only when
							// the value is an object.
							if (al.opt("phone") != null && al.optJSONObject("phone") != null) {
								JSONObject Phones = al.getJSONObject("phone");
								
								for(int vuelta = 0; vuelta<Phones.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										phone1 = Phones.getString(vueltaS);
									} else {
										String phone2 = " ";
										phone2 = Phones.getString(vueltaS);
										phone1 = phone1 + ", " + phone2;
									}
								}
							}
							
							if (al.opt("email") != null && al.optJSONObject("email") != null) {
								JSONObject Emails = al.getJSONObject("email");
								
								for(int vuelta=0; vuelta<Emails.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										email1 = Emails.getString(vueltaS);
									} else {
										String email2 = " ";
										email2 = Emails.getString(vueltaS);
										email1 = email1 + ", " + email2;
									}
								}
							}
							// As before, only each phone address's "Street" value is shown.
							if (al.opt("address") != null && al.optJSONObject("address") != null) {
								JSONObject Addresses = al.getJSONObject("address");
								
								for(int vuelta=0; vuelta<Addresses.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject addr = Addresses.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										addresses1 = addr.getString("Street");
									} else {
										String address2;
										address2 = addr.getString("Street");
										addresses1 = addresses1 + ", " + address2;
									}
								}
							}
							if (al.opt("urls") != null && al.optJSONObject("urls") != null) {
								
								JSONObject Urls = al.getJSONObject("urls");
								
								for(int vuelta=0; vuelta<Urls.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										urls1 = Urls.getString(vueltaS);
									} else {
										String url2;
										url2 = Urls.getString(vueltaS);
										urls1 = urls1 + ", " + url2;
									}
								}
									
							}
							if (al.opt("instantMessages") != null && al.optJSONObject("instantMessages") != null) {
								
								JSONObject ims = al.getJSONObject("instantMessages");
								
								for(int vuelta=0; vuelta<ims.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										JSONObject imsVuelta = ims.getJSONObject(vueltaS);
										String service = imsVuelta.getString("service");
										String username = imsVuelta.getString("username");
										IM1 = service.concat(": ".concat(username));
									} else {
										
										JSONObject imsVuelta = ims.getJSONObject(vueltaS);
										String service = imsVuelta.getString("service");
										String username = imsVuelta.getString("username");
										String im2 = service.concat(": ".concat(username));
										IM1 = IM1 + ", " + im2;
									}
								}	
							}
							if (al.opt("notes") != null && al.optString("notes").length() != 0) {
			
								notes1 = al.getString("notes");
							} else {
								notes1 = "";
							}
							
							if (al.opt("firstName") != null && al.optString("firstName").length() != 0) {
								
								first1 = al.getString("firstName");
							} else {
								first1 = "";
							}
							
							if (al.opt("lastName") != null && al.optString("lastName").length() != 0) {
								
								last1 = al.getString("lastName");
								
							} else {
								last1 = "";
							}
							
							if (al.opt("company") != null && al.optString("company").length() != 0) {
					
								company1 = al.getString("company");
								
							} else {
								company1 = "";
							}
							
							if (al.opt("job") != null && al.optString("job").length() != 0) {
								
								jobTitle1 = al.getString("job");
								
							} else {
								jobTitle1 = "";
							}
							
							if (al.opt("department") != null && al.optString("department").length() != 0) {
								
								department1 = al.getString("department");
							} else {
								department1 = "";
							}
							
							if (al.opt("birthday") != null && al.optString("birthday").length() != 0) {
							
								birthday1 = al.getString("birthday");
								
							} else {
								birthday1 = "";
							}
							
							if ((al.opt("socialNetworks") != null) && (al.optJSONObject("socialNetworks") != null)) {
							
								JSONObject socialNet = al.getJSONObject("socialNetworks");
									
								for(int vuelta=0; vuelta<socialNet.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										socialNetworks1 = socialNet.getString(vueltaS);
									} else {
										String socialNet2;
										socialNet2 = socialNet.getString(vueltaS);
										socialNetworks1 = socialNetworks1 + ", " + socialNet2;
									}
								}
									
							} 
							
							// As in the first render, this reduces to the key being present, and
							// "false" counts as no nickname.
							if ((al.opt("nick") != null) && (al.optString("nick") != null)) {
								
								if(!al.getString("nick").equals("false")) {
									
									nick1 = al.getString("nick");
								} else {
									nick1 = "";
								}
							} else {
								nick1 = "";
							}
							
							// The server-side fields of conflict k follow below, with the same
							// shapes and "false"/"null" handling as for the first conflict.
							String phone2 = "";
							String email2 = "";
							String IM2 = "";
							String addresses2 = "";
							String urls2 = "";
							String first2 = "";
							String last2 = "";
							String company2 = "";
							String jobTitle2 = "";
							String department2 = "";
							String notes2 = "";
							String birthday2 = "";
							String socialNetworks2 = "";
							String nick2 = "";
							
							if (conCevik.opt("phone") != null && conCevik.optJSONObject("phone") != null) {
								JSONObject PhonesServer = conCevik.getJSONObject("phone");
								
								for(int vuelta = 0; vuelta<PhonesServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject epvuelta = PhonesServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										phone2 = epvuelta.getString("phone");
										
									} else {
										String phone2S;
										phone2S = epvuelta.getString("phone");
										phone2 = phone2 + ", " + phone2S;
									}
								}
							}
							
							if (conCevik.opt("email") != null && conCevik.optJSONObject("email") != null) {
								JSONObject EmailsServer = conCevik.getJSONObject("email");
								
								for(int vuelta=0; vuelta<EmailsServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject eevuelta = EmailsServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										email2 = eevuelta.getString("email");
									} else {
										String email2S;
										email2S = eevuelta.getString("email");
										email2 = email2 + ", " + email2S;
									}
								}
							}
							
							if (conCevik.opt("address") != null && conCevik.optJSONObject("address") != null) {
								JSONObject AddressesServer = conCevik.getJSONObject("address");
								
								for(int vuelta=0; vuelta<AddressesServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject eevuelta = AddressesServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										addresses2 = eevuelta.getString("address");
									} else {
										String addresses2S;
										addresses2S = eevuelta.getString("address");
										addresses2 = addresses2 + ", " + addresses2S;
									}
								}
							}
									
							if (conCevik.opt("urls") != null && conCevik.optJSONObject("urls") != null) {
								
								JSONObject urlsServer = conCevik.getJSONObject("urls");
								
								for(int vuelta=0; vuelta<urlsServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject eevuelta = urlsServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										urls2 = eevuelta.getString("website");
									} else {
										String urls2S;
										urls2S = eevuelta.getString("website");
										urls2 = urls2 + ", " + urls2S;
									}
								}
									
							}
										
							if (conCevik.opt("instantMessages") != null && conCevik.optJSONObject("instantMessages") != null) {
								
								JSONObject imsServer = conCevik.getJSONObject("instantMessages");
								
								for(int vuelta=0; vuelta<imsServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject eevuelta = imsServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										IM2 = eevuelta.getString("service").concat(": ".concat(eevuelta.getString("username")));
									} else {
										String ims2S = eevuelta.getString("service").concat(": ".concat(eevuelta.getString("username")));
										IM2 = IM2 + ", " + ims2S;
									}
								}
									
							}
														
							// Server notes are joined by a single space. A notes value that is not
							// an object leaves notes2 empty.
							if (conCevik.opt("notes") != null && conCevik.optJSONObject("notes") != null) {
								
								JSONObject notesServer = conCevik.getJSONObject("notes");
								
								for(int vuelta=0; vuelta<notesServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									JSONObject eevuelta = notesServer.getJSONObject(vueltaS);
									
									if(vuelta == 0) {
										notes2 = eevuelta.getString("note");
									} else {
										notes2 = notes2.concat(" ".concat(eevuelta.getString("note")));
									}
								}
									
							} else {
								notes2 = "";
							}
							
							if (conCevik.opt("firstName") != null && conCevik.optString("firstName").length() != 0) {
								if(!conCevik.getString("firstName").equals("false")) {
									first2 = conCevik.getString("firstName");
								} else {
									first2 = "";
								}
							} else {
								first2 = "";
							}
							
							if (conCevik.opt("lastName") != null && conCevik.optString("lastName").length() != 0) {
								if(!conCevik.getString("lastName").equals("false")) {
									if(!conCevik.getString("lastName").equals("null")) {
										last2 = conCevik.getString("lastName");
									} else {
										last2 = "";
									}
								} else {
									last2 = "";
								}
								
							} else {
								last2 = "";
							}
							
							if (conCevik.opt("company") != null && conCevik.optString("company").length() != 0) {
					
								if(!conCevik.getString("company").equals("false")) {
									company2 = conCevik.getString("company");
								} else {
									company2 = "";
								}
								
							} else {
								company2 = "";
							}
							
							if (conCevik.opt("job") != null && conCevik.optString("job").length() != 0) {
								
								if(!conCevik.getString("job").equals("false")) {
									jobTitle2 = conCevik.getString("job");
								} else {
									jobTitle2 = "";
								}
								
							} else {
								jobTitle2 = "";
							}
							
							if (conCevik.opt("department") != null && conCevik.optString("department").length() != 0) {
								
								if(!conCevik.getString("department").equals("false")) {
									department2 = conCevik.getString("department");
								} else {
									department2 = "";
								}
							} else {
								department2 = "";
							}
							
							// The birthday must be an object with an "event" field under "0". Any
							// other non-"false" value throws, and the catch below ends this
							// redraw.
							if (conCevik.opt("birthday") != null && conCevik.optString("birthday").length() != 0) {
							
								if(!conCevik.getString("birthday").equals("false")) {
									JSONObject bDay = conCevik.getJSONObject("birthday");
									JSONObject daytime = bDay.getJSONObject("0");
									birthday2 = daytime.getString("event");
									
								} else {
									birthday2 = "";
								}
								
							} else {
								birthday2 = "";
							}
							
							if ((conCevik.opt("socialNetworks") != null) && (conCevik.optJSONObject("socialNetworks") != null)) {
								
								JSONObject socialNetworksServer = conCevik.getJSONObject("socialNetworks");
								
								for(int vuelta=0; vuelta<socialNetworksServer.length(); vuelta++) {
									
									String vueltaS = Integer.toString(vuelta);
									
									if(vuelta == 0) {
										socialNetworks2 = socialNetworksServer.getString(vueltaS);
									} else {
										String socialNet2;
										socialNet2 = socialNetworksServer.getString(vueltaS);
										socialNetworks2 = socialNetworks2 + ", " + socialNet2;
									}
								}
									
							} else {
								socialNetworks2 = "";
							}
							
							// The server nick is unwrapped from the inner "nick" key.
							if((conCevik.opt("nick") != null) && (conCevik.optString("nick").length() != 0)) {
								
								if(!conCevik.getString("nick").equals("false")) {
									
									JSONObject nickServer = conCevik.getJSONObject("nick");
									nick2 = nickServer.getString("nick");
								} else {
									nick2 = "";
								}
							} else {
								nick2 = "";
							}
							
							// Looked up again on each press; these are the same views the first
							// conflict was drawn into.
							TextView telf1 = (TextView) findViewById(R.id.phonePhone);
							TextView telf2 = (TextView) findViewById(R.id.phoneServer);
							TextView email1TV = (TextView) findViewById(R.id.emailPhone);
							TextView email2TV = (TextView) findViewById(R.id.emailServer);
							TextView name1 = (TextView) findViewById(R.id.namePhone);
							TextView name2 = (TextView) findViewById(R.id.nameServer);
							TextView address1 = (TextView) findViewById(R.id.addressPhone);
							TextView address2 = (TextView) findViewById(R.id.addressServer);
							TextView url1 = (TextView) findViewById(R.id.urlPhone);
							TextView url2 = (TextView) findViewById(R.id.urlServer);
							TextView im1 = (TextView) findViewById(R.id.IMPhone);
							TextView im2 = (TextView) findViewById(R.id.IMServer);
							TextView notas1 = (TextView) findViewById(R.id.notesPhone);
							TextView notas2 = (TextView) findViewById(R.id.notesServer);
							TextView company1TV = (TextView) findViewById(R.id.companyPhone);
							TextView company2TV = (TextView) findViewById(R.id.companyServer);
							TextView job1TV = (TextView) findViewById(R.id.jobPhone);
							TextView job2TV = (TextView) findViewById(R.id.jobServer);
							TextView department1TV = (TextView) findViewById(R.id.departmentPhone);
							TextView department2TV = (TextView) findViewById(R.id.departmentServer);
							TextView socialNetworks1TV = (TextView) findViewById(R.id.socialPhone);
							TextView socialNetworks2TV = (TextView) findViewById(R.id.socialServer);
							TextView birthday1TV = (TextView) findViewById(R.id.birthdayPhone);
							TextView birthday2TV = (TextView) findViewById(R.id.birthdayServer);
							LinearLayout jobLL1 = (LinearLayout) findViewById(R.id.jobllPhone);
							LinearLayout jobLL2 = (LinearLayout) findViewById(R.id.jobllServer);
							TextView nick1TV = (TextView) findViewById(R.id.nickPhone);
							TextView nick2TV = (TextView) findViewById(R.id.nickServer);
													
							if(phone1.length() == 0) {
								telf1.setVisibility(View.GONE);
							} else {
								telf1.setText(phone1);
								// Unlike the first render, each row that has a value is explicitly
								// made VISIBLE, because the previous conflict may have set it to
								// GONE.
								telf1.setVisibility(View.VISIBLE);
							}
							
							if(phone2.length() == 0) {
								telf2.setVisibility(View.GONE);
							} else {
								telf2.setText(phone2);
								telf2.setVisibility(View.VISIBLE);
							}
							
							if(email1.length() == 0) {
								email1TV.setVisibility(View.GONE);
							} else {
								email1TV.setText(email1);
								email1TV.setVisibility(View.VISIBLE);
							}
							
							if(email2.length() == 0) {
								email2TV.setVisibility(View.GONE);
							} else {
								email2TV.setText(email2);
								email2TV.setVisibility(View.VISIBLE);
							}
							
							if(first1.length() == 0) {
								name1.setVisibility(View.GONE);
							} else {
								// Same rule as before: the name row appears only when a first name
								// exists, and the last name is appended after a space even if
								// empty.
								name1.setText(first1.concat(" ".concat(last1)));
								name1.setVisibility(View.VISIBLE);
							}
							
							if(first2.length() == 0) {
								name2.setVisibility(View.GONE);
							} else {
								name2.setText(first2.concat(" ".concat(last2)));
								name2.setVisibility(View.VISIBLE);
							}
							
							if(addresses1.length() == 0) {
								address1.setVisibility(View.GONE);
							} else {
								address1.setText(addresses1);
								address1.setVisibility(View.VISIBLE);
							}
							
							if(addresses2.length() == 0) {
								address2.setVisibility(View.GONE);
							} else {
								address2.setText(addresses2);
								address2.setVisibility(View.VISIBLE);
							}
							
							if(urls1.length() == 0) {
								url1.setVisibility(View.GONE);
							} else {
								url1.setText(urls1);
								url1.setVisibility(View.VISIBLE);
							}
							
							if(urls2.length() == 0) {
								url2.setVisibility(View.GONE);
							} else {
								url2.setText(urls2);
								url2.setVisibility(View.VISIBLE);
							}
							
							if(IM1.length() == 0) {
								im1.setVisibility(View.GONE);
							} else {
								im1.setText(IM1);
								im1.setVisibility(View.VISIBLE);
							}
							
							if(IM2.length() == 0) {
								im2.setVisibility(View.GONE);
							} else {
								im2.setText(IM2);
								im2.setVisibility(View.VISIBLE);
							}
							
							// Both job blocks are reset to hidden before recomputing, so a block
							// shown for the previous conflict does not stay up when all three of
							// its fields are now empty.
							jobLL1.setVisibility(View.GONE);
							jobLL2.setVisibility(View.GONE);
							
							if(company1.length()==0) {
								company1TV.setVisibility(View.GONE);
							} else {
								company1TV.setText(company1);
								jobLL1.setVisibility(View.VISIBLE);
								company1TV.setVisibility(View.VISIBLE);
							}
							
							if(company2.length() == 0) {
								company2TV.setVisibility(View.GONE);
							} else {
								company2TV.setText(company2);
								jobLL2.setVisibility(View.VISIBLE);
								company2TV.setVisibility(View.VISIBLE);
							}
							
							if(jobTitle1.length()==0) {
								job1TV.setVisibility(View.GONE);
							} else {
								job1TV.setText(jobTitle1);
								jobLL1.setVisibility(View.VISIBLE);
								job1TV.setVisibility(View.VISIBLE);
							}
							
							if(jobTitle2.length() == 0) {
								job2TV.setVisibility(View.GONE);
							} else {
								job2TV.setText(jobTitle2);
								jobLL2.setVisibility(View.VISIBLE);
								job2TV.setVisibility(View.VISIBLE);
							}
							
							if(department1.length()==0) {
								department1TV.setVisibility(View.GONE);
							} else {
								department1TV.setText(department1);
								jobLL1.setVisibility(View.VISIBLE);
								department1TV.setVisibility(View.VISIBLE);
							}
							
							if(department2.length() == 0) {
								department2TV.setVisibility(View.GONE);
							} else {
								department2TV.setText(department2);
								jobLL2.setVisibility(View.VISIBLE);
								department2TV.setVisibility(View.VISIBLE);
							}
							
							if(birthday1.length() == 0) {
								birthday1TV.setVisibility(View.GONE);
							} else {
								birthday1TV.setText(birthday1);
								birthday1TV.setVisibility(View.VISIBLE);
							}
							
							if(birthday2.length() == 0) {
								birthday2TV.setVisibility(View.GONE);
							} else {
								birthday2TV.setText(birthday2);
								birthday2TV.setVisibility(View.VISIBLE);
							}
							
							if(socialNetworks1.length() == 0) {
								socialNetworks1TV.setVisibility(View.GONE);
							} else {
								socialNetworks1TV.setText(socialNetworks1);
								socialNetworks1TV.setVisibility(View.VISIBLE);
							}
							
							if(socialNetworks2.length() == 0) {
								socialNetworks2TV.setVisibility(View.GONE);
							} else {
								socialNetworks2TV.setText(socialNetworks2);
								socialNetworks2TV.setVisibility(View.VISIBLE);
							}
							
							if(nick1.length() == 0) {
								nick1TV.setVisibility(View.GONE);
							} else {
								nick1TV.setText(nick1);
								nick1TV.setVisibility(View.VISIBLE);
							}
							
							if(nick2.length() == 0) {
								nick2TV.setVisibility(View.GONE);
							} else {
								nick2TV.setText(nick2);
								nick2TV.setVisibility(View.VISIBLE);
							}
							
							if(notes1.length() == 0) {
								notas1.setVisibility(View.GONE);
							} else {
								notas1.setText(notes1);
								notas1.setVisibility(View.VISIBLE);
							}
							
							if(notes2.length() == 0) {
								notas2.setVisibility(View.GONE);
							} else {
								notas2.setText(notes2);
								notas2.setVisibility(View.VISIBLE);
							}
							
						} catch (JSONException e) {
							// All parsing finishes before any view is touched. On failure, the
							// previous conflict stays on screen while k and its choice slot
							// already point at the next one.
							e.printStackTrace();
						}
					}
				}
			});
			
		} catch (JSONException e1) {
			// Reached when the initial parse fails. The radio buttons stay wired, but Next gets no
			// click listener.
			e1.printStackTrace();
		}
		
	}

	// Inflates the conflict menu into the action bar; returning true makes it shown.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.conflict, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();


		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action, and any other item falls
			// through to the default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
    // Takes the View parameter required by an XML android:onClick handler. It opens HomeNoTabs
    // without finishing this activity, so Back returns to the conflict screen.
    public void goToHome(View view){
        Intent i = new Intent(getApplicationContext(), HomeNoTabs.class);
        startActivity(i);
     }
	
}

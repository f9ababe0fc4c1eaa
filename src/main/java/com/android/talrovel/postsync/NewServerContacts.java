/*
 * Shows, one at a time, the contacts a sync reply lists under "nuevoscontactosserver", lets the
 * user pick a choice for each, and once the last one is passed sends the result on. onCreate
 * parses the "conflictos" intent extra, renders entry "0" into a fixed set of text views, and
 * wires the next button and radio group, which share the index k and the choice array. Each press
 * of next moves k forward and re-renders the view. A press on the last entry splits the entries by
 * choice into alMovil (whole contacts) and descartes (their idcontact values). It hands both, with
 * iduser, to ServerDiscardContacts, through a confirmation dialog first when
 * "nuevoscontactosmovil" is present.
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.talrovel.serverconnections.ServerDiscardContacts;
import com.talrovel.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")

public class NewServerContacts extends Activity {
	
	/**
	 * Conflicting contacts keyed by position as strings, "0", "1" and so on. Lookups build keys
	 * with k.toString() and Integer.toString(i), so the keys must run from "0" without gaps.
	 */
	JSONObject conflicto;
	/**
	 * Same object as this, stored so the anonymous listeners can use it as the context for
	 * strings, the dialog and the upload task.
	 */
	Activity currentActivity;
	/**
	 * One choice per conflict, indexed like the keys of conflicto. The radio group stores 0 when
	 * radioPhone is checked and 1 for any other button. The values are read only on the final
	 * press.
	 */
	Integer [] conflictosSeleccionados;
	/**
	 * User id from the intent extra, passed unchanged to ServerDiscardContacts.
	 */
	String iduser;
	/**
	 * Built on the final press from the conflicts whose choice is 0, each copied whole and
	 * renumbered from "0" without gaps.
	 */
	JSONObject alMovil;
	/**
	 * Built alongside alMovil from the conflicts whose choice is 1, holding only their idcontact
	 * strings, also renumbered from "0".
	 */
	JSONObject descartes;
	/**
	 * Back icon in the custom action bar; a Runnable reads this field later, so it must be
	 * assigned before that Runnable runs.
	 */
	ImageView menuBack;
	Button but2;
	/**
	 * Whole parsed extra, kept after onCreate so the final press can check it for
	 * "nuevoscontactosmovil".
	 */
	JSONObject jsonConflictos;
	/**
	 * Index of the conflict on screen. The next button advances it and the radio group writes the
	 * choice at this index, so both listeners depend on it staying in step.
	 */
	Integer k = 0;
	/**
	 * Number of conflicts, set in onCreate; the last valid k is tamaño - 1.
	 */
	Integer tamaño = 0;

	
	/**
	 * Sets up the custom action bar, then parses the extras and shows the first conflict.
	 * Everything from parsing onward sits in one try. A JSONException there, for example when
	 * "nuevoscontactosserver" has no entry "0", skips the rest, and the next button and radio
	 * group then get no listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_server_contacts);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The custom layout inflated below supplies the title text and the back icon shown in the
		// bar.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.customactionbarnodrawer);
		TextView tv = (TextView) getActionBar().getCustomView().findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.title_activity_new_server_contacts));
		
		menuBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.iconback);
    	View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);
    	 
    	parent.post( new Runnable() {
    	    // Post in the parent's message queue to make sure the parent
    	    // lays out its children before we call getHitRect()
    	    public void run() { 
    	        final Rect r = new Rect();
    	        final ImageView delegate = menuBack;
    	        delegate.getHitRect(r);
    	        // Widens the touchable area 100 pixels to the right of the icon; a hit rect
    	        // spanning 0 to 48 becomes 0 to 148.
    	        r.right+= 100;
    	        final TouchDelegate touchDelegate = new TouchDelegate(r, delegate);
    	 
    	        // The delegate goes on the icon's direct parent, which forwards touches inside r
    	        // to the icon; the type check avoids a failing cast when the parent is not a View.
    	        if (View.class.isInstance(delegate.getParent())) {
    	            ((View) delegate.getParent()).setTouchDelegate(touchDelegate);
    	        }
    	    }
    	});
    	
    	// Tapping the back icon closes the activity without sending any choices.
    	ImageView customDrawer = (ImageView) findViewById(R.id.iconback);
    	customDrawer.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View view) {
    	    	
    	    	finish();

    	    }
    	});
		
		
		
	    but2 = (Button) findViewById(R.id.goToNextConflict);
		but2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN tints the button and sets its pressed colour, and ACTION_UP clears
				// the tint and restores the normal colour.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:	
						v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP); // 0xe0f47521 corresponds to a semi-transparent orange
						/* PorterDuff.Mode.SRC_ATOP will prevent
						 * the effect to be applied to transparent pixels
						 * (outsides or inside transparent zones of our button shape) 
						 */
							
						v.invalidate(); //Causes the View to redraw itself, thus applying the effect
						but2.setBackgroundColor(Color.parseColor("#57abdf"));						
						break;
					case MotionEvent.ACTION_UP:	
						v.getBackground().clearColorFilter();
						v.invalidate();
					    but2.setBackgroundColor(Color.parseColor("#4092c5"));
						break;					
				}				
				// Returning false leaves the event unconsumed, so the click listener set on this
				// same button further down still fires.
				return false;
			}
		});
		
		Intent i = getIntent();
	    currentActivity = this;
	    String conflictos = i.getStringExtra("conflictos");
	    iduser = i.getStringExtra("iduser");
	    
	    try {
	    	jsonConflictos = new JSONObject(conflictos);
			conflicto = jsonConflictos.getJSONObject("nuevoscontactosserver");
			// Entry "0" is rendered first; if the object is empty, getJSONObject throws here and
			// onCreate stops.
			JSONObject server = conflicto.getJSONObject("0");
			// The array is sized to the number of conflicts. Each entry is set to the shown choice,
			// 0 (keep) at first, when its conflict is first shown. Because upload only happens
			// after k reaches the last index, every entry has a value by then.
			conflictosSeleccionados = new Integer[conflicto.length()];
        	conflictosSeleccionados[k] = 0;
	    	
        	// Sub-objects are keyed "0", "1" and so on, and their values are joined with ", ". For
        	// example, {"0":{"phone":"111"},"1":{"phone":"222"}} gives "111, 222". A value that is
        	// absent or not a JSON object leaves the text empty, which hides its view below.
        	String vuelta;
			String finalresult;
			JSONObject numbers;
			finalresult = "";
			if(server.opt("phone") != null && server.optJSONObject("phone") != null ){
				numbers = server.getJSONObject("phone");
				for(int j = 0; j < numbers.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = numbers.getJSONObject(vuelta);
					if(j == 0){
						finalresult = activityObj.getString("phone");
					}
					else{
						finalresult += ", ";
						finalresult += activityObj.getString("phone");
					}
				}
			}
			
			String finalresultemail;
			JSONObject email;
			finalresultemail = "";
			if(server.opt("email") != null && server.optJSONObject("email") != null){
				email = server.getJSONObject("email");
				for(int j = 0; j < email.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = email.getJSONObject(vuelta);
					if(j == 0){
						finalresultemail = activityObj.getString("email");
					}
					else{
						finalresultemail += ", ";
						finalresultemail += activityObj.getString("email");
					}
				}
			}
			
			String finalresultaddress;
			JSONObject address;
			finalresultaddress = "";
			if(server.opt("address") != null && server.optJSONObject("address") != null){
				address = server.getJSONObject("address");
				for(int j = 0; j < address.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = address.getJSONObject(vuelta);
					if(j == 0){
						finalresultaddress = activityObj.getString("address");
					}
					else{
						finalresultaddress += ", ";
						finalresultaddress += activityObj.getString("address");
					}
				}
			}
			
			// Each url entry keeps its text under "website".
			String finalresulturls;
			JSONObject urls;
			finalresulturls = "";
			if(server.opt("urls") != null && server.optJSONObject("urls") != null){
				urls = server.getJSONObject("urls");
				for(int j = 0; j < urls.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = urls.getJSONObject(vuelta);
					if(j == 0){
						finalresulturls = activityObj.getString("website");
					}
					else{
						finalresulturls += ", ";
						finalresulturls += activityObj.getString("website");
					}
				}
			}
			
			// Each entry reads as service then username, so {"service":"a","username":"b"} becomes
			// "a: b".
			String finalresultims;
			JSONObject ims;
			finalresultims = "";
			if(server.opt("instantMessages") != null && server.optJSONObject("instantMessages") != null){
				ims = server.getJSONObject("instantMessages");
				for(int j = 0; j < ims.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = ims.getJSONObject(vuelta);
					if(j == 0){
						finalresultims = activityObj.getString("service").concat(": ".concat(activityObj.getString("username")));
					}
					else{
						finalresultims += ", ";
						finalresultims += activityObj.getString("service").concat(": ".concat(activityObj.getString("username")));
					}
				}
			}
			
			// Notes are joined by a single space instead of ", ".
			String finalresultnotes;
			JSONObject notes;
			finalresultnotes = "";
			if(server.opt("notes") != null && server.optJSONObject("notes") != null){
				notes = server.getJSONObject("notes");
				for(int j = 0; j < notes.length(); j++ ){
					vuelta = Integer.toString(j);
					JSONObject activityObj = notes.getJSONObject(vuelta);
					if(j == 0){
						finalresultnotes  = activityObj.getString("note");
					}
					else{
						finalresultnotes  = finalresultnotes.concat(" ".concat(activityObj.getString("note")));
					}
				}
			}
			else{
				finalresultnotes = "";
			}
			
			String displayNameserver;
			displayNameserver = "";
			// Only firstName decides whether the name view shows, so a lastName without a
			// firstName is not displayed.
			if(server.opt("firstName") != null && server.optString("firstName").length() != 0){
				displayNameserver = server.getString("firstName");
			}
			
			String displayNamesuppserver;
			displayNamesuppserver = "";
			if(server.opt("lastName") != null && server.optString("lastName").length() != 0){
				// A lastName holding the text "null" counts as no last name.
				if(!server.getString("lastName").equals("null"))
					displayNamesuppserver = server.getString("lastName");
			}
			
			String companyServer;
			companyServer = "";
			// company, job and department use the text "false" to mean no value; any other
			// non-empty text is shown.
			if(server.opt("company") != null && server.optString("company").length() != 0){
				if(!server.getString("company").equals("false"))
					companyServer = server.getString("company");
			}
			
			String jobServer;
			jobServer = "";
			if(server.opt("job") != null && server.optString("job").length() != 0){
				if(!server.getString("job").equals("false"))
					jobServer = server.getString("job");
			}
			
			String departmentServer;
			departmentServer = "";
			if(server.opt("department") != null && server.optString("department").length() != 0){
				if(!server.getString("department").equals("false"))
					departmentServer = server.getString("department");
			}
			
			String birthdayServer;
			JSONObject birthdayObj;
			birthdayServer = "";
			// A birthday that is present and not "false" must be an object whose entry "0" holds
			// the shown text under "event".
			if(server.opt("birthday") != null && server.optString("birthday").length() != 0){
				if(!server.getString("birthday").equals("false")){
					birthdayObj = server.getJSONObject("birthday");
					JSONObject res = birthdayObj.getJSONObject("0");
					birthdayServer = res.getString("event");
				}
			}
			String stringServers;
			stringServers = "";
			JSONObject array;
			// socialNetworks entries are plain strings keyed "0", "1" and so on, joined with ", ".
			if(server.opt("socialNetworks") != null && server.optJSONObject("socialNetworks") != null){
				array = server.getJSONObject("socialNetworks");
				for(int j = 0; j < array.length(); j++ ){
					vuelta = Integer.toString(j);
					if(j == 0){
						stringServers = array.getString(vuelta);
					}
					else{
						stringServers += ", ";
						stringServers += array.getString(vuelta);
					}
				}
			}
			
			String nickServer;
			JSONObject ArrayNick;
			nickServer = "";
			// A nick that is present and not "false" must be an object holding the shown text
			// under its own "nick" key.
			if(server.opt("nick") != null && server.optString("nick").length() != 0){
				if(!server.getString("nick").equals("false")){
					ArrayNick = server.getJSONObject("nick");
					nickServer = ArrayNick.getString("nick");
				}
			}
			
			TextView phoneTV2 = (TextView) this.findViewById(R.id.phoneServer);
			TextView emailTV2 = (TextView) this.findViewById(R.id.emailServer);
			TextView nameTV2 = (TextView) this.findViewById(R.id.nameServer);
			TextView addressTV2 = (TextView) this.findViewById(R.id.addressServer);
			TextView urlTV2 = (TextView) this.findViewById(R.id.urlServer);
			TextView IMTV2 = (TextView) this.findViewById(R.id.IMServer);
			TextView notesTV2 = (TextView) this.findViewById(R.id.notesServer);
			TextView companyTV2 = (TextView) this.findViewById(R.id.companyServer);
			TextView jobTV2 = (TextView) this.findViewById(R.id.jobServer);
			TextView departmentTV2 = (TextView) this.findViewById(R.id.departmentServer);
			TextView socialNetworksTV2 = (TextView) this.findViewById(R.id.socialServer);
			TextView birthdayTV2 = (TextView) this.findViewById(R.id.birthdayServer);
			LinearLayout jobLL2 = (LinearLayout) this.findViewById(R.id.jobllServer);
			TextView nickTV2 = (TextView) this.findViewById(R.id.nickServer);
			
			
			// Each view whose text is empty is hidden; the others receive their text.
			if( finalresult.length() == 0 ){
        		phoneTV2.setVisibility(View.GONE);
        	}
        	else{
        		phoneTV2.setText(finalresult);
        	}
        	if( finalresultemail.length() == 0 ){
        		emailTV2.setVisibility(View.GONE);
        	}
        	else{
        		emailTV2.setText(finalresultemail);
        	}
        	if( displayNameserver.length() == 0 ){
        		nameTV2.setVisibility(View.GONE);
        	}
        	else{ 
        		// The name shows as firstName, a space, then lastName; with no last name the text
        		// ends in the space.
        		nameTV2.setText(displayNameserver.concat(" ".concat(displayNamesuppserver)));
        	}
        	if( finalresultaddress.length() == 0 ){
        		addressTV2.setVisibility(View.GONE);
        	}
        	else{
        		addressTV2.setText(finalresultaddress);
        	}
        	if( finalresulturls.length() == 0 ){
        		urlTV2.setVisibility(View.GONE);
        	}
        	else{
        		urlTV2.setText(finalresulturls);
        	}
        	if( finalresultims.length() == 0 ){
        		IMTV2.setVisibility(View.GONE);
        	}
        	else{
        		IMTV2.setText(finalresultims);
        	}
        	// jobLL2 holds company, job and department. It is hidden first, then shown again by
        	// any of the three that has text.
        	jobLL2.setVisibility(View.GONE);
        	if( companyServer.length() == 0 )
        		companyTV2.setVisibility(View.GONE);
        	else{
        		companyTV2.setText(companyServer); 
        		jobLL2.setVisibility(View.VISIBLE);
        	}
        	if( jobServer.length() == 0 )
        		jobTV2.setVisibility(View.GONE);
        	else{ 
        		jobTV2.setText(jobServer);
        		jobLL2.setVisibility(View.VISIBLE);
        	}
        	if( departmentServer.length() == 0 )
        		departmentTV2.setVisibility(View.GONE);
        	else{
        		departmentTV2.setText(departmentServer);
        		jobLL2.setVisibility(View.VISIBLE);
        	}
        	if( birthdayServer.length() == 0 )
        		birthdayTV2.setVisibility(View.GONE);
        	else{	
        		birthdayTV2.setText(birthdayServer);
        	}
        	if( stringServers.length() == 0 )
        		socialNetworksTV2.setVisibility(View.GONE);
        	else{
        		socialNetworksTV2.setText(stringServers);
        	}
        	if( nickServer.length() == 0 )
        		nickTV2.setVisibility(View.GONE);
        	else{
        		nickTV2.setText(nickServer);
        		nickTV2.setVisibility(View.VISIBLE);
        	}
        	if( finalresultnotes.length() == 0 )
        		notesTV2.setVisibility(View.GONE);
        	else{
        		notesTV2.setText(finalresultnotes);
        		notesTV2.setVisibility(View.VISIBLE);
        	}
        	
        	
        	// Same id as but2, so this button has both the touch tint and this click listener.
        	Button next = (Button) findViewById(R.id.goToNextConflict);
        	k = 0;
        	tamaño = conflicto.length();
        	
        
        // Before the last conflict, a press moves k forward and re-renders. On the last, it sorts
        // every entry by choice and starts the upload. With 3 conflicts, the first two presses
        // show entries "1" and "2", and the third press uploads.
        next.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {     
				if(k<(tamaño-1)){
	            	k = k + 1;
	            	// A newly shown conflict takes the choice the radio group still shows, which
	            	// is not reset between conflicts; the group wrote that choice to the previous entry.
	            	conflictosSeleccionados[k] = conflictosSeleccionados[k - 1];
	            	try {
	            		JSONObject server;
	            		// The entry is looked up by k's string form, so conflict 2 is key "2".
	            		server = conflicto.getJSONObject(k.toString());
	            		
	            		// The same field parsing as in onCreate, repeated for the newly shown
	            		// entry.
	            		String finalresult;
	                	JSONObject numbers;
	                	finalresult = "";
	                	if(server.opt("phone") != null && server.optJSONObject("phone") != null){		
		                	numbers = server.getJSONObject("phone");
		                	for(int j = 0; j < numbers.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = numbers.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresult = activityObj.getString("phone");
		    					}
		    					else{
		    						finalresult += ", ";
		    						finalresult += activityObj.getString("phone");
		    					}
		    				}
	                	}
	                	
	                	String finalresultemail;
	                	JSONObject email;
	                	finalresultemail = "";
	                	if(server.opt("email") != null && server.optJSONObject("email") != null){
		                	email = server.getJSONObject("email");
		                	for(int j = 0; j < email.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = email.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresultemail = activityObj.getString("email");
		    					}
		    					else{
		    						finalresultemail += ", ";
		    						finalresultemail += activityObj.getString("email");
		    					}
		    				}
	                	}
	                	
	                	String finalresultaddress;
	                	JSONObject address;
	                	finalresultaddress = "";
	                	if(server.opt("address") != null && server.optJSONObject("address") != null){
		                	address = server.getJSONObject("address");
		                	for(int j = 0; j < address.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = address.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresultaddress = activityObj.getString("address");
		    					}
		    					else{
		    						finalresultaddress += ", ";
		    						finalresultaddress += activityObj.getString("address");
		    					}
		    				}
	                	}
	                	
	                	String finalresulturls;
	                	JSONObject urls;
	                	finalresulturls = "";
	                	if(server.opt("urls") != null && server.optJSONObject("urls") != null){
		                	urls = server.getJSONObject("urls");
		                	for(int j = 0; j < urls.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = urls.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresulturls = activityObj.getString("website");
		    					}
		    					else{
		    						finalresulturls += ", ";
		    						finalresulturls += activityObj.getString("website");
		    					}
		    				}
	                	}
	                	
	                	String finalresultims;
	                	JSONObject ims;
	                	finalresultims = "";
	                	if(server.opt("instantMessages") != null && server.optJSONObject("instantMessages") != null){
		                	ims = server.getJSONObject("instantMessages");
		                	for(int j = 0; j < ims.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = ims.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresultims = activityObj.getString("service").concat(": ".concat(activityObj.getString("username")));
		    					}
		    					else{
		    						finalresultims += ", ";
		    						finalresultims += activityObj.getString("service").concat(": ".concat(activityObj.getString("username")));
		    					}
		    				}
	                	}
	                	
	                	String finalresultnotes;
	                	JSONObject notes;
	                	finalresultnotes = "";
	                	if(server.opt("notes") != null && server.optJSONObject("notes") != null){
		                	notes = server.getJSONObject("notes");
		                	for(int j = 0; j < notes.length(); j++ ){
		    					String vuelta = Integer.toString(j);
		    					JSONObject activityObj = notes.getJSONObject(vuelta);
		    					if(j == 0){
		    						finalresultnotes = activityObj.getString("note");
		    					}
		    					else{
		    						finalresultnotes += " ".concat(activityObj.getString("note"));
		    					}
		    				}
	                	}
	                	else{
	                		finalresultnotes = "";
	                	}
	                	
						String displayNameserver;
						displayNameserver = "";
						if(server.opt("firstName") != null && server.optString("firstName").length() != 0){
							displayNameserver = server.getString("firstName");
						}
						
						String displayNamesuppserver;
						displayNamesuppserver = "";
						if(server.opt("lastName") != null && server.optString("lastName").length() != 0){
							if(!server.getString("lastName").equals("null"))
								displayNamesuppserver = server.getString("lastName");
						}
						
						String companyServer;
						companyServer = "";
						if(server.opt("company") != null && server.optString("company").length() != 0){
							if(!server.getString("company").equals("false"))
								companyServer = server.getString("company");
						}
						
						String jobServer;
						jobServer = "";
						if(server.opt("job") != null && server.optString("job").length() != 0){
							if(!server.getString("job").equals("false"))
								jobServer = server.getString("job");
						}
						
						String departmentServer;
						departmentServer = "";
						if(server.opt("department") != null && server.optString("department").length() != 0){
							if(!server.getString("department").equals("false"))
								departmentServer = server.getString("department");
						}
						
						String birthdayServer;
						birthdayServer = "";
						if(server.opt("birthday") != null && server.optString("birthday").length() != 0){
							if(!server.getString("birthday").equals("false")){
								JSONObject birthdayObj;
								birthdayObj = server.getJSONObject("birthday");
								JSONObject res = birthdayObj.getJSONObject("0");
								birthdayServer = res.getString("event");
							}
						}
						String stringServers;
						stringServers = "";
						JSONObject array;
						if(server.opt("socialNetworks") != null && server.optJSONObject("socialNetworks") != null){
							array = server.getJSONObject("socialNetworks");
							for(int j = 0; j < array.length(); j++ ){
								String vuelta = Integer.toString(j);
								if(j == 0){
									stringServers = array.getString(vuelta);
								}
								else{
									stringServers += ", ";
									stringServers += array.getString(vuelta);
								}
							}
						}
						
						String nickServer;
						nickServer = "";
						if(server.opt("nick") != null && server.optString("nick").length() != 0){
							if(!server.getString("nick").equals("false")){
								JSONObject ArrayNick;
								ArrayNick = server.getJSONObject("nick");
								nickServer = ArrayNick.getString("nick");
							}
						}
	        			
	        			TextView phoneTV2 = (TextView) NewServerContacts.this.findViewById(R.id.phoneServer);
	    				TextView emailTV2 = (TextView) NewServerContacts.this.findViewById(R.id.emailServer);
	    				TextView nameTV2 = (TextView) NewServerContacts.this.findViewById(R.id.nameServer);
	    				TextView addressTV2 = (TextView) NewServerContacts.this.findViewById(R.id.addressServer);
	    				TextView urlTV2 = (TextView) NewServerContacts.this.findViewById(R.id.urlServer);
	    				TextView IMTV2 = (TextView) NewServerContacts.this.findViewById(R.id.IMServer);
	    				TextView notesTV2 = (TextView) NewServerContacts.this.findViewById(R.id.notesServer);
	    				TextView companyTV2 = (TextView) NewServerContacts.this.findViewById(R.id.companyServer);
	    				TextView jobTV2 = (TextView) NewServerContacts.this.findViewById(R.id.jobServer);
	    				TextView departmentTV2 = (TextView) NewServerContacts.this.findViewById(R.id.departmentServer);
	    				TextView socialNetworksTV2 = (TextView) NewServerContacts.this.findViewById(R.id.socialServer);
	    				TextView birthdayTV2 = (TextView) NewServerContacts.this.findViewById(R.id.birthdayServer);
	    				LinearLayout jobLL2 = (LinearLayout) NewServerContacts.this.findViewById(R.id.jobllServer);
	    				TextView nickTV2 = (TextView) NewServerContacts.this.findViewById(R.id.nickServer);
	    				
	    				
	    				// Unlike the first render, each view that has text is also set visible,
	    				// because the previous conflict may have hidden it.
	    				if( finalresult.length() == 0 ){
	                		phoneTV2.setVisibility(View.GONE);
	                	}
	                	else{
	                		phoneTV2.setText(finalresult);
	                		phoneTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( finalresultemail.length() == 0 ){
	                		emailTV2.setVisibility(View.GONE);
	                	}
	                	else{
	                		emailTV2.setText(finalresultemail);
	                		emailTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( displayNameserver.length() == 0 ){
	                		nameTV2.setVisibility(View.GONE);
	                	}
	                	else{ 
	                		nameTV2.setText(displayNameserver.concat(" ".concat(displayNamesuppserver)));
	                		nameTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( finalresultaddress.length() == 0 ){
	                		addressTV2.setVisibility(View.GONE);
	                	}
	                	else{
	                		addressTV2.setText(finalresultaddress);
	                		addressTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( finalresulturls.length() == 0 ){
	                		urlTV2.setVisibility(View.GONE);
	                	}
	                	else{
	                		urlTV2.setText(finalresulturls);
	                		urlTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( finalresultims.length() == 0 ){
	                		IMTV2.setVisibility(View.GONE);
	                	}
	                	else{
	                		IMTV2.setText(finalresultims);
	                		IMTV2.setVisibility(View.VISIBLE);
	                	}
	                	// jobLL2 is hidden again for each conflict, so its state from the previous
	                	// entry does not carry over.
	                	jobLL2.setVisibility(View.GONE);
	                	if( companyServer.length() == 0 )
	                		companyTV2.setVisibility(View.GONE);
	                	else{
	                		companyTV2.setText(companyServer); 
	                		companyTV2.setVisibility(View.VISIBLE);
	                		jobLL2.setVisibility(View.VISIBLE);
	                	}
	                	if( jobServer.length() == 0 )
	                		jobTV2.setVisibility(View.GONE);
	                	else{ 
	                		jobTV2.setText(jobServer);
	                		jobTV2.setVisibility(View.VISIBLE);
	                		jobLL2.setVisibility(View.VISIBLE);
	                	}
	                	if( departmentServer.length() == 0 )
	                		departmentTV2.setVisibility(View.GONE);
	                	else{
	                		departmentTV2.setText(departmentServer);
	                		departmentTV2.setVisibility(View.VISIBLE);
	                		jobLL2.setVisibility(View.VISIBLE);
	                	}
	                	if( birthdayServer.length() == 0 )
	                		birthdayTV2.setVisibility(View.GONE);
	                	else{	
	                		birthdayTV2.setText(birthdayServer);
	                		birthdayTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( stringServers.length() == 0 )
	                		socialNetworksTV2.setVisibility(View.GONE);
	                	else{
	                		socialNetworksTV2.setText(stringServers);
	                		socialNetworksTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( nickServer.length() == 0 )
	                		nickTV2.setVisibility(View.GONE);
	                	else{
	                		nickTV2.setText(nickServer);
	                		nickTV2.setVisibility(View.VISIBLE);
	                	}
	                	if( finalresultnotes.length() == 0 )
	                		notesTV2.setVisibility(View.GONE);
	                	else{
	                		notesTV2.setText(finalresultnotes);
	                		notesTV2.setVisibility(View.VISIBLE);
	                	}
	     
	            	} catch (JSONException e) {
	            		// k has already advanced and the choice has been copied, so an entry that
	            		// fails to parse still counts as shown, and the views may hold a mix of
	            		// old and new text.
	            		e.printStackTrace();
	            	}
        }
        else{
        	// Fresh objects on each final press, so pressing again rebuilds both outputs instead
        	// of adding to them.
        	alMovil = new JSONObject();
        	descartes = new JSONObject();
        	// j numbers the kept entries and r the discarded ones, so both outputs start at "0"
        	// with no gaps. Choices [0,1,0] give alMovil {"0": entry 0, "1": entry 2} and
        	// descartes {"0": idcontact of entry 1}.
        	int j = 0;
        	int r = 0;
        	Integer tamanio = conflictosSeleccionados.length;
        	  for (int i = 0; i < tamanio; i++) {
        		  String vuelta = Integer.toString(i);
        		  if(conflictosSeleccionados[i] == 0){
        			  String indice = Integer.toString(j);
        			  try {
						alMovil.put(indice, conflicto.getJSONObject(vuelta));
					} catch (JSONException e) {
						e.printStackTrace();
					}
        			  j++;
        		  }
        		  else{
        			  JSONObject contact;
        			  String indice = Integer.toString(r);
        			  // The radio group stores only 0 or 1, so every nonzero choice that moves r
        			  // also writes an id.
        			  if(conflictosSeleccionados[i] == 1){
						try {
							contact = conflicto.getJSONObject(vuelta);
							// Only the contact's idcontact goes into descartes, not the whole
							// contact.
							String idContactToDelete = contact.getString("idcontact");
							descartes.put(indice, idContactToDelete);
						} catch (JSONException e) {
							e.printStackTrace();
						}
        			  }
        			  r++;       		  
        		  }
        	  }
				                    	
        	// When the reply also has "nuevoscontactosmovil", the user is first told how many
        	// entries it holds, and the upload waits for OK.
        	if(jsonConflictos.optJSONObject("nuevoscontactosmovil") != null){
	    		int numContacts = jsonConflictos.optJSONObject("nuevoscontactosmovil").length();
				String mensaje = currentActivity.getString(R.string.finishSync2);
				// The message is finishSync2, a space, the count, a space, then finishSync3; with
				// 4 entries the middle reads " 4 ".
				mensaje = mensaje.concat(" ".concat(Integer.toString(numContacts)).concat(" ").concat(currentActivity.getString(R.string.finishSync3)));
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
	 			alertDialogBuilder.setTitle(R.string.finishSync);
	 			// The dialog cannot be cancelled, so OK is the only way out of it, and OK starts
	 			// the upload.
	 			alertDialogBuilder.setMessage(mensaje).setCancelable(false).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
	 							public void onClick(DialogInterface dialog,int id) {
	 								ServerDiscardContacts uploadJSON = new ServerDiscardContacts (currentActivity, descartes, iduser, alMovil);
	 								uploadJSON.execute();							
	 							}
	 						  });
	 
	 			AlertDialog alertDialog = alertDialogBuilder.create();
	 			alertDialog.show();
	    	}
	    	else{
	    		// Without "nuevoscontactosmovil" the upload starts at once with the same
	    		// arguments.
	    		ServerDiscardContacts uploadJSON = new ServerDiscardContacts (currentActivity,descartes, iduser, alMovil);
	    		uploadJSON.execute();
	    	}

		}
	}
   });
		
		// Writes the choice for the conflict at k: radioPhone gives 0, which sends the entry whole
		// into alMovil, and any other button gives 1, which puts its idcontact in descartes. A
		// change made after pressing next applies to the new entry, not the previous one.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioSelect);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == R.id.radioPhone){
						conflictosSeleccionados[k] = 0;
					}
					else{
						conflictosSeleccionados[k] = 1;
					}
				}
				
		});		
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * The home item closes the activity, like the back icon; any other item goes to the default
	 * handling, whose result is returned.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch(item.getItemId()) {
        case android.R.id.home:            
            super.finish();
            break;
        
        default:
            returnValue = super.onOptionsItemSelected(item);
            break;
        }
        return returnValue;
    }

}

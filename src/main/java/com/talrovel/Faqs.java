/*
 * Shows an FAQ screen under a custom action bar that carries a title and a back icon. Tapping the
 * icon, or choosing the home item, closes the activity. Once the bar has been laid out, the icon's
 * touch area is extended to the right through its parent's touch delegate.
 */
package com.talrovel;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Faqs  extends Activity {
	
	ImageView menuBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faqs);
		
		// Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so only the custom
		// view is shown.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(
	            R.layout.customactionbarnodrawer);

		TextView tv = (TextView) getActionBar().getCustomView().findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.title_activity_faqs));  
		
		
		
		menuBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.iconback);
		View parent = getActionBar().getCustomView().findViewById(R.id.iconbackparent);
		// Widen the back icon's touch area to the right once it has been laid out
		parent.post( new Runnable() {

			public void run() {
			    Rect delegateArea = new Rect();
			    ImageView delegate = menuBack;
			    delegate.getHitRect(delegateArea);
			    // The hit rectangle is in the parent's coordinates, so a rect spanning 0 to 48
			    // becomes 0 to 148.
			    delegateArea.right+=100;
			    TouchDelegate expandedArea = new TouchDelegate(delegateArea,delegate);
			    // getParent returns a ViewParent, which need not be a View that can hold a
			    // delegate.
			    if (View.class.isInstance(delegate.getParent()))
			        ((View) delegate.getParent()).setTouchDelegate(expandedArea);
			    }
		});
		
        ImageView customDrawer = (ImageView) findViewById(R.id.iconback);
        customDrawer.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
        	  
        	  finish();
          }
        });		
	
	
	}
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

      // The home item is reported as handled, and every other item's result comes from the
      // superclass.
      boolean retVal = true;
      switch (item.getItemId())
      {
      case android.R.id.home:
    	  super.finish();
    	  break;
      default:
    	  retVal = super.onOptionsItemSelected(item);
      }
      return retVal;
    }	
}

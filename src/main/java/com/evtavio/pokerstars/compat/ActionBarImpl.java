/*
 * Configures the platform action bar. Clearing hides the home icon and makes the background
 * transparent. Otherwise a custom title view is inflated, given the app's monospace typeface and
 * installed with home-as-up enabled and a caption background. The platform's own title is hidden
 * in both cases.
 */
package com.evtavio.pokerstars.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

class ActionBarImpl {
	
	/** For use on HoneyComb upwards */
	public TextView setupActionBar(Activity activity, boolean clear) {
		
		// Stays null when clearing, so callers get a view only from the setup branch.
		TextView titleView = null;
		
		ActionBar actionBar = activity.getActionBar();
		
		if (clear) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		} else {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
			titleView = (TextView)(inflater.inflate(R.layout.action_bar_title, null));
	        titleView.setTypeface(PokerStarsApp.getInstance().getMonospaceTypeface());
	        
	        actionBar.setCustomView(titleView);
		    actionBar.setDisplayShowCustomEnabled(true);
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setDisplayShowHomeEnabled(true);
		    actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.caption_background));
		}
		// Runs in both branches, so the platform title never shows alongside the custom view.
		actionBar.setDisplayShowTitleEnabled(false);
	    
	    return titleView;
	}
}

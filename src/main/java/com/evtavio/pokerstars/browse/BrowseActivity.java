/*
 * Hosts the browse screen around a native handle: the handle is created when the activity is
 * built, paused and resumed with the activity, and released on destroy. The refresh and sort
 * buttons and the matching menu entries are all passed to the BrowseFragment found in the layout.
 * A new intent also refreshes that fragment. A time string given to _timeUpdated is shown in the
 * time view.
 */
package com.evtavio.pokerstars.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class BrowseActivity extends PokerStarsActivity implements View.OnClickListener {
	
	BrowseFragment fragment;
	TextView timeView;
	/**
	 * Handle from createCPPFacade, passed back to every other native call; zero is treated as
	 * nothing to destroy.
	 */
	long cppFacade;
	
	
	
	private native long createCPPFacade();
	private native void pauseCPPFacade(long handle);
	private native void resumeCPPFacade(long handle);
	private native void destroyCPPFacade(long handle);
	
	
	
	/**
	 * Only the plain text of the spanned result is shown, so any styling from the markup is
	 * dropped.
	 */
	protected void _timeUpdated(String currentTime) {
		timeView.setText(PokerStarsApp.toSpanned(currentTime).toString());
	}
	
	
		
	@Override
	protected int getMenuResource() {
		return R.menu.browse;
	}
	
	
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		
		cppFacade = createCPPFacade();
		
		View contentView = getLayoutInflater().inflate(R.layout.browseactivity, null);
		PokerStarsApp.getInstance().localizeView(contentView);
		
		setContentView(contentView);
		
		// Must run after setContentView because the fragment comes from the inflated layout; the
		// click, menu and new-intent handlers all use it.
		fragment = (BrowseFragment)getSupportFragmentManager().findFragmentById(R.id.browsefragment);
		
		findViewById(R.id.sort).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);

		timeView = (TextView)contentView.findViewById(R.id.time);
	}

	
	
	public void onClick(View view) {
		if (view.getId() == R.id.refresh) {
			fragment.refreshItems();
		} else if (view.getId() == R.id.sort) {
			fragment.sortItems();
		}
	}
	
	
	
	/**
	 * Releases the native facade created in onCreateActivity, skipped when the handle is zero.
	 */
	protected void onDestroy() {
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}
	


	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reuses this screen and only reloads the fragment's items.
		fragment.refreshItems();
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		switch(item.getItemId()) {
		case R.id.refresh:
			fragment.refreshItems();
			break;
		case R.id.sort:
			fragment.sortItems();
			break;
		default:
			// Ids other than refresh and sort go to the base class, and its result is returned.
			rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}



	protected void onPause() {
		pauseCPPFacade(cppFacade);
		super.onPause();
	}

	
	
	protected void onResume() {
		super.onResume();
		resumeCPPFacade(cppFacade);
	}
		
}

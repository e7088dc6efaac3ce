/*
 * Hosts a tournament screen for the tournament named by the intent's server and id extras.
 * onCreateActivity creates the activity's own native facade, sets the content layout that contains
 * the TournamentFragment and hands the same server and id to that fragment. The facade is paused
 * and resumed with the activity and destroyed when it ends. The fragment's selected tab is saved
 * across recreation and restored afterwards.
 */
package com.evtavio.pokerstars.lobby;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class TournamentActivity extends PokerStarsActivity {

	TournamentFragment tournamentFragment;
	long cppFacade = 0;
	
	// -----------------------------------------------------------------------------------------------------
	private native long createCPPFacade(String server, int id);
	private native void destroyCPPFacade(long facade);
	private native void pauseCPPFacade(long facade);
	private native void resumeCPPFacade(long facade);
	
	// -----------------------------------------------------------------------------------------------------
	@Override
	protected int getMenuResource() {
		return R.menu.tournament;
	}	
	
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		String server = getIntent().getStringExtra("server");
		// Without an id extra, the id defaults to 0.
		int id = getIntent().getIntExtra("id", 0);
		cppFacade = createCPPFacade(server, id);
		inflateContent();
		// The fragment is looked up only after the layout that holds it has become the content
		// view, and setParameters then uses the fragment's buttons.
		tournamentFragment = (TournamentFragment) getSupportFragmentManager().findFragmentById(R.id.tournamentfragment);
		tournamentFragment.setParameters(server, id);
		// Applied after setParameters, whose click on the main tab would otherwise replace the
		// restored tab.
		if (savedInstanceState != null) {
			tournamentFragment.setCurrentTabId(savedInstanceState.getInt("currentTabId"));
		}
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		// A zero handle means no facade was created, so nothing is destroyed.
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		pauseCPPFacade(cppFacade);
		super.onPause();
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Resumed only after super.onResume; onPause pauses it before super.onPause, the reverse
		// order.
		resumeCPPFacade(cppFacade);
	}

	// -----------------------------------------------------------------------------------------------------
	private void inflateContent() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tournamentactivity, null);
		PokerStarsApp.getInstance().localizeView(view);
		setContentView(view);		
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreateActivity when the activity is recreated.
		outState.putInt("currentTabId", tournamentFragment.getCurrentTabId());
		super.onSaveInstanceState(outState);
	}
}

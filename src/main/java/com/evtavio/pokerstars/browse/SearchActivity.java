/*
 * Runs the search screen and shares some state across its panes. currentSearch holds the player
 * last searched, while defaultTitle and tournamentTitle hold the titles to restore. The save
 * button and the save menu item show only while a non-null search is not yet among the saved
 * players. _findStarted opens progress dialog 1, and each result method and onPause close it;
 * cancelling it finishes the activity. onCreateActivity makes the native facade first, and the
 * later native calls pass its handle.
 */
package com.evtavio.pokerstars.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.OnDialogCancelListener;
import com.evtavio.pokerstars.lobby.TournamentActivity;
import com.evtavio.pokerstars.lobby.TournamentFragment;

import java.util.List;

/**
 * Hosts the search screen. When the layout holds both the results and tournament fragments it
 * switches between them in place; otherwise it starts ResultsActivity or TournamentActivity. The
 * native facade handle lives from onCreateActivity to onDestroy.
 */
public class SearchActivity extends PokerStarsActivity implements View.OnClickListener, OnDialogCancelListener {
	
	/**
	 * Replaced by the player name or the tournaments title on each results display. It is set back
	 * as the title whenever the tournament pane is not shown.
	 */
	String						defaultTitle	= PokerStarsApp.getInstance().translateTag0("TXTCLI_Search");	//default title
	
	/**
	 * Zero counts as no facade, and onDestroy then skips destroyCPPFacade.
	 */
	long						cppFacadeHandle;
	ResultsFragment				resultsFragment;
	TournamentFragment			tournamentFragment;
	View						saveButton;
	String						currentSearch;
	SearchFragment				searchFragment;
	TextView					timeView;
	String						tournamentTitle;
	/**
	 * Guards showTournament so that a nested call during the switch does nothing. It is set before
	 * the switch and cleared after.
	 */
	boolean						switchingToTournament;
	
	private native long createCPPFacade();

	private native void destroyCPPFacade(long cppFacadeHandle);

	private native void attachTournament(long cppFacadeHandle, String server, int tournId);
	
	private native void pauseCPPFacade(long cppFacadeHandle);

	private native void resumeCPPFacade(long cppFacadeHandle);

	private void _findStarted() {
		// Registering this activity makes a cancel of the dialog finish the screen through
		// onDialogCancel.
		openDialog(1).setOnDialogCancelListener(this);
	}
	
	private void showSearchResults(long items, String playerName) {
		if (resultsFragment != null) {
			switchFragments(R.id.resultsfragment, R.id.tournamentfragment, false, true);
			resultsFragment.setParameters(items);
			// A null name marks a list of the user's own tournaments, which is never offered for
			// saving.
			if (playerName == null) {
				defaultTitle = PokerStarsApp.getInstance().translateTag0("TXTCLI_Tournaments");
				currentSearch = null;
			} else {
				defaultTitle = playerName;
				currentSearch = playerName;
			}
			if (currentSearch != null && !PrefManager.getInstance().getSavedPlayers().contains(currentSearch)) {
				saveButton.setVisibility(View.VISIBLE);
			}
			else {
				saveButton.setVisibility(View.GONE);
			}
			setTitle(defaultTitle);
			// Rebuilding the menu lets onPrepareOptionsMenu apply the same save rule to the menu
			// item.
			ActivityCompat.invalidateOptionsMenu(this);
		}
		else {
			// Without a results pane, the items handle and the title, which may be null, go to
			// ResultsActivity instead.
			startActivity(new Intent(PokerStarsApp.getInstance(), ResultsActivity.class).putExtra("items", items)
					.putExtra("title", playerName));
		}
	}
	
	private void showTournament(String server, int id) {
		if (tournamentFragment != null) {
			if (!switchingToTournament) {
				switchingToTournament = true;
				switchFragments(R.id.tournamentfragment, R.id.resultsfragment, true, false);
				tournamentFragment.setParameters(server, id);
				attachTournament(cppFacadeHandle, server, id);
				saveButton.setVisibility(View.GONE);
				switchingToTournament = false;
			}
		}
		else {
			startActivity(new Intent(PokerStarsApp.getInstance(), TournamentActivity.class).putExtra("server", server).putExtra("id",
					id));
		}
	}
	
	private void _myTournamentItems(long items) {
		closeDialog(1);
		// Zero items means nothing to show; the dialog is closed either way.
		if (items != 0) {
			showSearchResults(items, null);
		}
	}
	
	/**
	 * Reachable only from the save button or the menu item. Both show only when currentSearch is
	 * non-null and not yet saved, so no null or duplicate name is added.
	 */
	private void saveCurrentSearch() {
		List players = PrefManager.getInstance().getSavedPlayers();
		players.add(currentSearch);
		PrefManager.getInstance().setSavedPlayers(players);
		saveButton.setVisibility(View.GONE);
		ActivityCompat.invalidateOptionsMenu(this);
		// Refreshes the fragment's list so the new name appears without waiting for its onResume.
		searchFragment.refreshSaved();
	}
	
	private void _playerSearchItems(String playerName, long items) {
		closeDialog(1);
		showSearchResults(items, playerName);
	}

	private void _tournamentSearchResult(String server, int tournamentId) {
		closeDialog(1);
		// An id of 0 means no tournament was found, and then only the dialog is closed.
		if (tournamentId != 0) {
			showTournament(server, tournamentId);
		}
	}
	
	protected void _tournTitleUpdated(String title) {
		// Stored even while the pane is hidden, so onBackPressed and onResume can restore it
		// later.
		tournamentTitle = title;
		if (tournamentFragment != null && !tournamentFragment.isHidden()) {
			setTitle(tournamentTitle);
		}
	}
	
	protected void _timeUpdated(String timeString) {
		if (timeView != null) {
			// Passing the text through toSpanned and back to a String keeps only its plain text.
			timeView.setText(PokerStarsApp.toSpanned(timeString).toString());
		}
	}	
	
	@Override
	protected int getMenuResource() {
		return R.menu.search;
	}
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		cppFacadeHandle = createCPPFacade();
		
		View v = getLayoutInflater().inflate(R.layout.searchactivity, null);
		PokerStarsApp.getInstance().localizeView(v);
		setContentView(v);
		
		resultsFragment = (ResultsFragment) getSupportFragmentManager().findFragmentById(R.id.resultsfragment);
		tournamentFragment = (TournamentFragment) getSupportFragmentManager().findFragmentById(R.id.tournamentfragment);
		searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.searchfragment);
		// Only a layout holding both panes switches in place, and it starts with the results
		// shown.
		if (resultsFragment != null && tournamentFragment != null) {
			switchFragments(R.id.resultsfragment, R.id.tournamentfragment, false, false);
		}

		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(this);		
		timeView = (TextView) v.findViewById(R.id.time);
	}
	
	@Override
	public void onFragmentSignal(BaseDialogFragment sender, int signal, Object... params) {
		switch (signal) {
			case BaseDialogFragment.SIGNAL_SHOW_TOURNAMENT:
				// params carries the server name, then the boxed tournament id.
				showTournament((String) params[0], (Integer) params[1]);
				break;
			case BaseDialogFragment.SIGNAL_UPDATED:
				ActivityCompat.invalidateOptionsMenu(this);
				// Applies the same rule as onPrepareOptionsMenu: the button shows only when no
				// tournament pane is visible and the current search is not yet saved.
				if ((tournamentFragment == null || tournamentFragment.isHidden()) && currentSearch != null && !PrefManager.getInstance().getSavedPlayers().contains(currentSearch)) {
					saveButton.setVisibility(View.VISIBLE);
				}
				else {
					saveButton.setVisibility(View.GONE);
				}
				break;
			default:
				super.onFragmentSignal(sender, signal, params);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Read after super.onBackPressed, so it reflects the pane the back press left showing.
		boolean fromTournament = tournamentFragment != null && !tournamentFragment.isHidden();
		if (fromTournament) {
			setTitle(tournamentTitle);
		}
		else {
			setTitle(defaultTitle);
		}
		
		if (fromTournament || currentSearch == null || PrefManager.getInstance().getSavedPlayers().contains(currentSearch)) {
			saveButton.setVisibility(View.GONE);
		}
		else {
			saveButton.setVisibility(View.VISIBLE);
		}
		ActivityCompat.invalidateOptionsMenu(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			saveCurrentSearch();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (cppFacadeHandle != 0) {
			destroyCPPFacade(cppFacadeHandle);
		}
		super.onDestroy();
	}

	@Override
	public void onDialogCancel(GenericDialog dialog) {
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.save:
				saveCurrentSearch();
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	protected void onPause() {
		// Closing dialog 1 here as well as in each result method shuts it whether or not a result
		// arrived.
		closeDialog(1);
		pauseCPPFacade(cppFacadeHandle);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu.findItem(R.id.save) != null) {
			if ((tournamentFragment != null && !tournamentFragment.isHidden()) || currentSearch == null
					|| PrefManager.getInstance().getSavedPlayers().contains(currentSearch)) {
				menu.removeItem(R.id.save);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCPPFacade(cppFacadeHandle);
		// Restores the title that matches the pane now shown.
		if (tournamentFragment != null && tournamentFragment.isVisible()) {
			setTitle(tournamentTitle);
		}
		else {
			setTitle(defaultTitle);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the system search UI from starting on the search key.
		return false;
	}
}

/*
 * Shows one tournament in three tabs (info, tables, players) plus action buttons, driven by a
 * native facade created for a server and id. setParameters must be called before any tab or action
 * works; until then the handle is zero and pause and resume skip it. Each tab click sets its
 * button as selected, shows that tab's views and subscribes the facade to its data. The
 * underscore-prefixed methods put delivered data or unavailability into the views, hide the
 * loading text and toggle the action buttons. Clicking a table row opens that table through the
 * facade.
 */
package com.evtavio.pokerstars.lobby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class TournamentFragment extends BaseDialogFragment implements OnClickListener, OnItemClickListener {
	/**
	 * Native handle; zero means setParameters has not yet created one.
	 */
	long cppFacade = 0;
	View infoView;
	ListView tableList;
	TournListAdapter tableAdapter;
	TextView tablesUnavailable;
	TextView loadingData;
	TextView infoText;
	ListView playerList;
	TournListAdapter playerAdapter;
	TextView playersUnavailable;
	Button mainButton;
	Button tablesButton;
	Button playersButton;
	Button loginButton;
	Button registerButton;
	Button unregisterButton;
	Button playButton;
	LinearLayout buttonsLayout;
	LayoutInflater inflater;
	/**
	 * Kept so onItemClick can map a list position back to a table's server and serverobject.
	 */
	TournTableItem[] tableItems;
	/**
	 * Set by each tab click and saved by the hosting activity across recreation.
	 */
	int currentTabId;
	
	// -----------------------------------------------------------------------------------------------------
	private native long createCPPFacade(String server, int id);
	private native void destroyCPPFacade(long facade);
	private native void pauseCPPFacade(long facade);
	private native void resumeCPPFacade(long facade);
	private native void subscribeInfo(long facade);
	private native void subscribeTables(long facade);
	private native void subscribePlayers(long facade);
	private native void openTable(long facade, String server, String serverobject);
	private native void performLogin(long facade);
	private native void performRegister(long facade);
	private native void performUnregister(long facade);
	private native void performPlay(long facade);

	// -----------------------------------------------------------------------------------------------------
	private void _buttonsUpdated(boolean loginVisible, boolean registerVisible, boolean unregisterVisible, boolean playVisible) {
		loginButton.setVisibility(loginVisible ? View.VISIBLE : View.GONE);
		registerButton.setVisibility(registerVisible ? View.VISIBLE : View.GONE);
		unregisterButton.setVisibility(unregisterVisible ? View.VISIBLE : View.GONE);
		playButton.setVisibility(playVisible ? View.VISIBLE : View.GONE);
		// The whole button row is hidden when none of the four buttons is visible, and shown
		// otherwise.
		if (!loginVisible && !registerVisible && !unregisterVisible && !playVisible) {
			buttonsLayout.setVisibility(View.GONE);
		}
		else {
			buttonsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// -----------------------------------------------------------------------------------------------------
	private void _infoUpdated(String info) {
		infoText.setText(PokerStarsApp.toSpanned(info));
	}
	
	// -----------------------------------------------------------------------------------------------------
	private void _playersUpdated(TournListItem[] players) {
		// notifyDataSetChanged is needed for the list to redraw with the new items.
		playerAdapter.setItems(players);
		playerAdapter.notifyDataSetChanged();
		// Ends the loading state that the players tab click started.
		loadingData.setVisibility(View.GONE);
		playerList.setVisibility(View.VISIBLE);
		playersUnavailable.setVisibility(View.GONE);
	}
	
	// -----------------------------------------------------------------------------------------------------
	private void _playersUnavailable() {
		loadingData.setVisibility(View.GONE);
		playerList.setVisibility(View.GONE);
		playersUnavailable.setVisibility(View.VISIBLE);
	}

	// -----------------------------------------------------------------------------------------------------
	private void _tablesUpdated(TournTableItem[] tables) {
		// Stored before updating the adapter so row clicks resolve against the same array the list
		// shows.
		tableItems = tables;
		tableAdapter.setItems(tables);
		tableAdapter.notifyDataSetChanged();
		// Ends the loading state that the tables tab click started.
		loadingData.setVisibility(View.GONE);
		tableList.setVisibility(View.VISIBLE);
		tablesUnavailable.setVisibility(View.GONE);
	}
	
	// -----------------------------------------------------------------------------------------------------
	private void _tablesUnavailable() {
		loadingData.setVisibility(View.GONE);
		tableList.setVisibility(View.GONE);
		tablesUnavailable.setVisibility(View.VISIBLE);
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tournamentfragment, container, false);
		this.inflater = inflater;
		PokerStarsApp.getInstance().localizeView(view);
		mainButton = (Button) view.findViewById(R.id.main);
		// The main tab is marked selected from the start, matching the info view.
		mainButton.setSelected(true);
		mainButton.setOnClickListener(this);
		tablesButton = (Button) view.findViewById(R.id.tables);
		tablesButton.setOnClickListener(this);
		playersButton = (Button) view.findViewById(R.id.players);
		playersButton.setOnClickListener(this);
		loginButton = (Button) view.findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		registerButton = (Button) view.findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		unregisterButton = (Button) view.findViewById(R.id.unregister);
		unregisterButton.setOnClickListener(this);
		playButton = (Button) view.findViewById(R.id.play);
		playButton.setOnClickListener(this);
		infoText = (TextView) view.findViewById(R.id.info);
		infoView = view.findViewById(R.id.infoview);
		// Both lists share TournListAdapter and differ only in the boolean flag passed to it.
		tableAdapter = new TournListAdapter(this, true);
		tableList = (ListView) view.findViewById(R.id.tablelist);
		tableList.setAdapter(tableAdapter);
		tableList.setOnItemClickListener(this);
		tablesUnavailable = (TextView) view.findViewById(R.id.tablesunavailable);
		playerAdapter = new TournListAdapter(this, false);
		playerList = (ListView) view.findViewById(R.id.playerlist);
		playerList.setAdapter(playerAdapter);
		playersUnavailable = (TextView) view.findViewById(R.id.playersunavailable);
		loadingData = (TextView) view.findViewById(R.id.loading);
		buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons);
		return view;
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Zero means setParameters was never called, so there is nothing to destroy.
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}
	
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position indexes the array last passed to _tablesUpdated.
		openTable(cppFacade, tableItems[position].server, tableItems[position].serverobject);
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main:
			currentTabId = R.id.main;
			mainButton.setSelected(true);
			tablesButton.setSelected(false);
			playersButton.setSelected(false);
			// The info tab shows its view directly, with no loading state.
			infoView.setVisibility(View.VISIBLE);
			loadingData.setVisibility(View.GONE);
			tableList.setVisibility(View.GONE);
			tablesUnavailable.setVisibility(View.GONE);
			playerList.setVisibility(View.GONE);
			playersUnavailable.setVisibility(View.GONE);
			subscribeInfo(cppFacade);
			break;
		case R.id.tables:
			currentTabId = R.id.tables;
			mainButton.setSelected(false);
			tablesButton.setSelected(true);
			playersButton.setSelected(false);
			infoView.setVisibility(View.GONE);
			// Loading text stays visible until _tablesUpdated or _tablesUnavailable hides it.
			loadingData.setVisibility(View.VISIBLE);
			tableList.setVisibility(View.GONE);
			tablesUnavailable.setVisibility(View.GONE);
			playerList.setVisibility(View.GONE);
			playersUnavailable.setVisibility(View.GONE);
			subscribeTables(cppFacade);
			break;
		case R.id.players:
			currentTabId = R.id.players;
			mainButton.setSelected(false);
			tablesButton.setSelected(false);
			playersButton.setSelected(true);
			infoView.setVisibility(View.GONE);
			// Loading text stays visible until _playersUpdated or _playersUnavailable hides it.
			loadingData.setVisibility(View.VISIBLE);
			tableList.setVisibility(View.GONE);
			tablesUnavailable.setVisibility(View.GONE);
			playerList.setVisibility(View.GONE);
			playersUnavailable.setVisibility(View.GONE);
			subscribePlayers(cppFacade);
			break;
		case R.id.login:
			performLogin(cppFacade);
			break;
		case R.id.register:
			performRegister(cppFacade);
			break;
		case R.id.unregister:
			performUnregister(cppFacade);
			break;
		case R.id.play:
			performPlay(cppFacade);
			break;
		}
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onPause() {
		if (cppFacade != 0) {
			pauseCPPFacade(cppFacade);
		}
		super.onPause();
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		if (cppFacade != 0) {
			resumeCPPFacade(cppFacade);
		}
	}

	public int getCurrentTabId() {
		return currentTabId;
	}

	// -----------------------------------------------------------------------------------------------------
	public void setCurrentTabId(int currentTab) {
		// performClick runs the same onClick path as a user tap, so selection, visibility and
		// subscription all change; any id other than the three tabs is ignored.
		switch (currentTab) {
		case R.id.main:
			mainButton.performClick();
			break;
		case R.id.tables:
			tablesButton.performClick();
			break;
		case R.id.players:
			playersButton.performClick();
			break;
		}
	}
	
	// -----------------------------------------------------------------------------------------------------
	public void setParameters(String server, int id) {
		// Any earlier facade is destroyed first, so only one handle is held at a time.
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		cppFacade = createCPPFacade(server, id);
		// Resumed at once, so the new facade is active even though the fragment's own onResume has
		// already run.
		resumeCPPFacade(cppFacade);
		subscribeInfo(cppFacade);
		// Clicking the main tab resets the tab selection and views to the info tab.
		mainButton.performClick();
	}
}

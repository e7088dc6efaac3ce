/*
 * Lets the user search either by player name or by tournament number, with two buttons that swap
 * which inputs are visible. A search starts from a search button or from the keyboard's search or
 * Enter key. performSearch picks the mode by checking whether the tournament field is visible.
 * Saved names from PrefManager fill a list on each onResume and refreshSaved call: a tap searches
 * a name, and a long press opens a menu handled by SavedPlayerMenuListener. onCreateView binds all
 * views and the keyboard manager, so it must run before any handler.
 */
package com.evtavio.pokerstars.browse;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;

import java.util.List;

public class SearchFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {
	
	Button			tournamentsButton;
	Button			playersButton;
	ImageButton		playerSearch;
	ImageButton		tournamentSearch;
	EditText		playerEdit;
	ListView		savedList;
	/**
	 * Backs savedList's current adapter. SavedPlayerMenuListener removes from it by row position,
	 * so it must keep the adapter's order.
	 */
	List			savedPlayers;
	EditText		tournamentEdit;
	Button 			mytournamentsButton;
	
	PokerStarsActivity activity;
	InputMethodManager	inputMethodManager;
	
	final native void findPlayer(String player);
	
	private native void findTournament(int tourn);
	
	private native void findMyTournaments();
	
	private void performSearch() {
		if (tournamentEdit.getVisibility() == View.VISIBLE) {
			String tournamentText = tournamentEdit.getText().toString();
			// Text such as "abc", or a number past the int range, makes Integer.valueOf throw. The
			// exception is swallowed, so no search runs, though the keyboard is already hidden.
			if (tournamentText != null && tournamentText.length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(tournamentEdit.getWindowToken(), 0);
				try {
					findTournament(Integer.valueOf(tournamentText));
				} catch (Exception e) {
				}
			}
		}
		else {
			String playerName = playerEdit.getText().toString();
			// Empty input is ignored in both modes and leaves the keyboard open.
			if (playerName != null && playerName.length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(playerEdit.getWindowToken(), 0);
				findPlayer(playerName);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Hides the keyboard on every click, including mode switches, before the matching field
		// takes focus.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (view == playersButton) {
			playersButton.setSelected(true);
			tournamentsButton.setSelected(false);
			playerEdit.setVisibility(View.VISIBLE);
			playerEdit.requestFocus();
			playerSearch.setVisibility(View.VISIBLE);
			savedList.setVisibility(View.VISIBLE);
			tournamentEdit.setVisibility(View.GONE);
			tournamentSearch.setVisibility(View.GONE);
			mytournamentsButton.setVisibility(View.GONE);
		}
		else if (view == tournamentsButton) {
			playersButton.setSelected(false);
			tournamentsButton.setSelected(true);
			playerEdit.setVisibility(View.GONE);
			playerSearch.setVisibility(View.GONE);
			savedList.setVisibility(View.GONE);
			tournamentEdit.setVisibility(View.VISIBLE);
			tournamentEdit.requestFocus();
			tournamentSearch.setVisibility(View.VISIBLE);
			mytournamentsButton.setVisibility(View.VISIBLE);
		}
		else if (view == mytournamentsButton) {
			// Needs no typed input, unlike the two search buttons.
			findMyTournaments();
		}
		else if (view == playerSearch || view == tournamentSearch) {
			performSearch();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchfragment, container, false);
		PokerStarsApp.getInstance().localizeView(view);
		activity = (PokerStarsActivity) getActivity();
		
		playersButton = (Button) view.findViewById(R.id.players);
		playersButton.setSelected(true);
		playersButton.setOnClickListener(this);

		tournamentsButton = (Button) view.findViewById(R.id.tournaments);
		tournamentsButton.setOnClickListener(this);

		playerSearch = (ImageButton) view.findViewById(R.id.playersearch);
		playerSearch.setOnClickListener(this);

		tournamentSearch = (ImageButton) view.findViewById(R.id.tournamentsearch);
		tournamentSearch.setOnClickListener(this);

		playerEdit = (EditText) view.findViewById(R.id.player);
		playerEdit.setOnEditorActionListener(this);

		savedList = (ListView) view.findViewById(R.id.saved);
		savedList.setOnItemClickListener(this);
		savedList.setOnItemLongClickListener(this);

		tournamentEdit = (EditText) view.findViewById(R.id.tournament);	
		tournamentEdit.setOnEditorActionListener(this);

		mytournamentsButton = (Button) view.findViewById(R.id.mytournaments);
		mytournamentsButton.setOnClickListener(this);
		
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		return view;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		// A hardware Enter counts only on its down event, so one press starts one search; the up
		// event is left unconsumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			performSearch();
			consumed = true;
		}
		return consumed;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		inputMethodManager.hideSoftInputFromWindow(playerEdit.getWindowToken(), 0);
		// The tapped row's text is the saved name, and it is searched directly, regardless of the
		// field's contents.
		findPlayer(((TextView) view).getText().toString());
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// This order fixes the which values SavedPlayerMenuListener tests: 0 searches, 1 removes,
		// and 2 only closes the menu.
		CharSequence[] items = new CharSequence[3];
		items[0] = PokerStarsApp.getInstance().translateTag0("TXTCLI_Search");
		items[1] = PokerStarsApp.getInstance().translateTag0("TXTCLI_Remove");
		items[2] = PokerStarsApp.getInstance().translateTag0("TXTCLI_Cancel");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new SavedPlayerMenuListener(this, view, position));
		buildAndShow(builder);
		// Handled here, so releasing the press does not also run the tap's search.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so names saved or removed elsewhere appear.
		refreshSaved();
	}
	
	public void refreshSaved() {
		// Replaces the list and its adapter together, which keeps row positions aligned with
		// savedPlayers. SearchActivity calls this after saving a name.
		savedPlayers = PrefManager.getInstance().getSavedPlayers();
		savedList.setAdapter(new ArrayAdapter(activity, R.layout.searchactivity_saveditem, savedPlayers));
	}

}

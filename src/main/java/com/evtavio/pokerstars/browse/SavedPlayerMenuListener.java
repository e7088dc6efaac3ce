/*
 * Handles a choice from the saved-player long-press menu by reading and changing the owning
 * SearchFragment's package fields directly.
 */
package com.evtavio.pokerstars.browse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;

class SavedPlayerMenuListener implements DialogInterface.OnClickListener {
	final SearchFragment	fragment;
	final View				view;
	final int				position;
	
	SavedPlayerMenuListener(SearchFragment fragment, View view, int position) {
		this.fragment = fragment;
		this.view = view;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs for every choice, including the third, Cancel, which does nothing else.
		fragment.inputMethodManager.hideSoftInputFromWindow(fragment.playerEdit.getWindowToken(), 0);
		if (which == 0) {
			fragment.findPlayer(((TextView) view).getText().toString());
		}
		else if (which == 1) {
			// Position indexes savedPlayers, which refreshSaved set together with the list's
			// adapter, so it names the long-pressed row.
			fragment.savedPlayers.remove(position);
			PrefManager.getInstance().setSavedPlayers(fragment.savedPlayers);
			// A fresh adapter redraws the shortened list, and the signal lets the activity recheck
			// its save button.
			fragment.savedList.setAdapter(new ArrayAdapter(fragment.activity, R.layout.searchactivity_saveditem, fragment.savedPlayers));
			fragment.fireFragmentSignal(BaseDialogFragment.SIGNAL_UPDATED);
		}
	}
}

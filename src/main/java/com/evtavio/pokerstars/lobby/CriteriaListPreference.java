/*
 * A list preference that stores its open dialog in the lobby fragment's preferenceDialog field and
 * clears it when the dialog closes, so the fragment can dismiss it on pause and block pager swipes
 * while it is open.
 */
package com.evtavio.pokerstars.lobby;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

class CriteriaListPreference extends ListPreference {

	final LobbyFragment lobbyFragment;
	
	// ---------------------------------------------------------------------------------
	CriteriaListPreference(LobbyFragment lobbyFragment, Context context) {
		super(context);
		this.lobbyFragment = lobbyFragment;
	}

	// ---------------------------------------------------------------------------------
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		lobbyFragment.preferenceDialog = null;
	}

	// ---------------------------------------------------------------------------------
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// Read after super.showDialog, because the dialog only exists once the superclass has
		// created and shown it.
		lobbyFragment.preferenceDialog = getDialog();
	}	
}

package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * The info icon of an account row with an instant bonus: the native dialog shows the details.
 */
class InfoClickListener implements View.OnClickListener {
	final AccountInfoDialog dialog;

	InfoClickListener(AccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.sendClick(dialog.cppDialogHandle, "show_instant_bonus");
	}
}

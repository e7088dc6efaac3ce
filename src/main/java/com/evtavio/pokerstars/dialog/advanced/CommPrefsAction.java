package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * A tap on a link of the communications text: the native dialog opens the link's target.
 */
class CommPrefsAction implements View.OnClickListener {
	final AdvancedDialog dialog;
	final String target;

	CommPrefsAction(AdvancedDialog dialog, String target) {
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		dialog.openTargetLink(dialog.cppDialogHandle, target);
	}
}

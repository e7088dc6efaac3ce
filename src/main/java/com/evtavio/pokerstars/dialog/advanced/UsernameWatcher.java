/*
 * Clears the login dialog's error text as soon as the user name is edited, so an old failure
 * message does not stay under new input.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Editing the user name after a failed login clears the error.
 */
class UsernameWatcher implements TextWatcher {
	final LoginDialog dialog;

	UsernameWatcher(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skips text changes made while the dialog has suppressEvents set, and does nothing when
		// no error is shown.
		if (!dialog.suppressEvents && dialog.errorView.length() > 0) {
			dialog._setTargetText("error", "");
		}
	}
}

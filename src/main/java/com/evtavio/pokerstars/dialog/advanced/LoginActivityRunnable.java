package com.evtavio.pokerstars.dialog.advanced;

import com.evtavio.pokerstars.v2.LoginActivity;

/**
 * Runs once the embedded login form is set up: the login screen gets the form, and the native
 * dialog learns that it is embedded and shows its errors in the form.
 */
class LoginActivityRunnable implements Runnable {
	final LoginDialog dialog;
	final LoginActivity activity;

	LoginActivityRunnable(LoginDialog dialog, LoginActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setLoginDialog(dialog);
		dialog.setEmbeddedDialog(dialog.cppDialogHandle);
		dialog.setShowsErrors(dialog.cppDialogHandle, true);
	}
}

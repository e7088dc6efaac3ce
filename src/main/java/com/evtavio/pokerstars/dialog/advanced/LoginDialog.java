/*
 * Login dialog that runs in one of two modes, chosen by a native startup-mode value. Mode 1 uses
 * the base class's own dialog view. Any other value embeds the dialog in the current
 * LoginActivity's content root, binding the username, password and error views by tag. In embedded
 * mode, target text reads and writes go straight to those views. Error text turns both fields red,
 * expands the error view and disables the default button. Clicks hide the soft keyboard first.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.v2.LoginActivity;

public class LoginDialog extends AdvancedDialog {
	TextView usernameView;
	TextView passwordView;
	TextView errorView;
	InputMethodManager inputMethodManager;

	/**
	 * Set in onCreateView; every override checks it, so they assume onCreateView has already run.
	 */
	boolean embedded = false;

	@Override
	public String _getTargetText(String target) {
		if (!embedded) {
			return super._getTargetText(target);
		}
		// In embedded mode, any target other than "username" or "password" returns null.
		return target.equals("username") ? usernameView.getText().toString() :
			target.equals("password") ? passwordView.getText().toString() : null;
	}

	/**
	 * Sets target text by target name
	 */
	@Override
	public void _setTargetText(String target, String str) {
		if (!embedded) {
			super._setTargetText(target, str);
			return;
		}
		if (target.equals("error")) {
			// Null or empty error text clears the error state: black field text, collapsed and
			// emptied error view, and the default button enabled again.
			if (str != null && str.length() > 0) {
				usernameView.setTextColor(rootView.getResources().getColor(R.color.Red));
				passwordView.setTextColor(rootView.getResources().getColor(R.color.Red));
				errorView.setText(str);
				expand(errorView, null);
				setEnabledSafely(defaultButton, false);
			} else {
				usernameView.setTextColor(rootView.getResources().getColor(R.color.Black));
				passwordView.setTextColor(rootView.getResources().getColor(R.color.Black));
				collapse(errorView, null);
				errorView.setText("");
				setEnabledSafely(defaultButton, true);
			}
		} else if (target.equals("username")) {
			usernameView.setText(str);
		} else if (target.equals("password")) {
			passwordView.setText(str);
		}
	}

	@Override
	protected final void sendClick(long dialogHandle, String target) {
		// hide the soft keyboard before sending the click
		if (embedded) {
			// Uses the username field's window token; flag 0 requests no extra hide options.
			inputMethodManager.hideSoftInputFromWindow(usernameView.getWindowToken(), 0);
		}
		super.sendClick(dialogHandle, target);
	}

	/**
	 * The two fields are assigned only in the embedded branch of onCreateView.
	 */
	public final void clearFields() {
		usernameView.setText("");
		passwordView.setText("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A startup mode of 1 means not embedded; every other value embeds.
		embedded = getMobileStartupMode() != 1;
		if (embedded) {
			// The current activity is cast to LoginActivity, so embedded mode needs that activity
			// in front.
			LoginActivity activity = (LoginActivity)PokerStarsApp.getInstance().getCurrentActivity();
			inputMethodManager = (InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			rootView = activity.getContentRoot();
			// The native dialog handle comes from the "cppDialog" argument and defaults to 0 when
			// absent.
			this.cppDialogHandle = getArguments().getLong("cppDialog", 0L);
			usernameView = (TextView)rootView.findViewWithTag("username");
			usernameView.addTextChangedListener(new UsernameWatcher(this));
			passwordView = (TextView)rootView.findViewWithTag("password");
			passwordView.addTextChangedListener(new PasswordWatcher(this));
			passwordView.setTypeface(Typeface.DEFAULT);
			errorView = (TextView)rootView.findViewWithTag("error");
			defaultButton = rootView.findViewById(R.id.default_button);
			// Called after the fields and defaultButton are bound, so the base setup sees them.
			setupDialogView(rootView);
			// Posted to the root view, so the runnable runs on the UI thread after onCreateView
			// has returned.
			rootView.post(new LoginActivityRunnable(this, activity));
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	public native void setEmbeddedDialog(long dialogHandle);
	public native void setShowsErrors(long dialogHandle, boolean showErrors);
	native int getMobileStartupMode();
}

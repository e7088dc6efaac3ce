package com.evtavio.pokerstars.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

/**
 * One page of a WizardActivity: its view, its checks and which buttons it shows.
 */
abstract class WizardStep {
	final View view;
	final TextView errorText;

	WizardStep(WizardActivity activity, int layoutId) {
		view = LayoutInflater.from(activity).inflate(layoutId, null);
		PokerStarsApp.getInstance().localizeView(view);
		errorText = (TextView) view.findViewById(R.id.error);
	}

	/** Called when the step comes on screen */
	void activate() {
	}

	/**
	 * Checks the step's fields; with submit the step also sends them. True lets the wizard go on to
	 * the next step.
	 */
	abstract boolean validate(boolean submit);

	boolean canGoBack() {
		return true;
	}

	boolean isNextVisible() {
		return true;
	}

	boolean isFinishVisible() {
		return false;
	}

	void setError(String error) {
		errorText.setText(error);
		errorText.setVisibility(error == null || error.length() == 0 ? View.GONE : View.VISIBLE);
	}
}

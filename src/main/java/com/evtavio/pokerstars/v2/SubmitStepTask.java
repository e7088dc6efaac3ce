package com.evtavio.pokerstars.v2;

/**
 * Goes on to the next step once the current one has been accepted.
 */
class SubmitStepTask implements Runnable {
	final WizardActivity activity;

	SubmitStepTask(WizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.goToNextStep();
	}
}

package com.evtavio.pokerstars.v2;

/**
 * Enables the Next and Finish buttons when the step can go on, and disables them otherwise.
 */
class StepBusyTask implements Runnable {
	final WizardActivity activity;
	final boolean busy;

	StepBusyTask(WizardActivity activity, boolean busy) {
		this.activity = activity;
		this.busy = busy;
	}

	@Override
	public void run() {
		if (activity.nextButton != null)
			activity.nextButton.setEnabled(busy);
		if (activity.finishButton != null)
			activity.finishButton.setEnabled(busy);
	}
}

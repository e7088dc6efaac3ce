package com.evtavio.pokerstars.v2;

/**
 * Enables the Next and Finish buttons when the step can go on, and disables them otherwise.
 */
class StepBusyTask implements Runnable {
	final WizardActivity activity;
	final boolean enabled;

	StepBusyTask(WizardActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (activity.nextButton != null)
			activity.nextButton.setEnabled(enabled);
		if (activity.finishButton != null)
			activity.finishButton.setEnabled(enabled);
	}
}

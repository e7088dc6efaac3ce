package com.evtavio.pokerstars.widget;

/**
 * No item matched the value set: the first row (the placeholder, if the box has one) is selected
 * without notifying the listener.
 */
class ClearSelectionTask implements Runnable {
	final ComboBox comboBox;

	ClearSelectionTask(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	public void run() {
		comboBox.setSelectionSilent(0);
	}
}

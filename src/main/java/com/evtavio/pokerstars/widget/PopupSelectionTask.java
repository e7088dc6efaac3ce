package com.evtavio.pokerstars.widget;

/**
 * The user's pick in the choice popup: selected with notification, as a user selection.
 */
class PopupSelectionTask implements Runnable {
	final ComboBox comboBox;
	final int position;

	PopupSelectionTask(ComboBox comboBox, int position) {
		this.comboBox = comboBox;
		this.position = position;
	}

	public void run() {
		comboBox.selectedValue = null;
		comboBox.setSelection(position);
	}
}

package com.evtavio.pokerstars.widget;

/**
 * A selection set by value (setSelectedItem): applied without notifying the listener.
 */
class SelectPositionTask implements Runnable {
	final ComboBox comboBox;
	final int position;

	SelectPositionTask(ComboBox comboBox, int position) {
		this.comboBox = comboBox;
		this.position = position;
	}

	public void run() {
		comboBox.setSelectionSilent(position);
	}
}

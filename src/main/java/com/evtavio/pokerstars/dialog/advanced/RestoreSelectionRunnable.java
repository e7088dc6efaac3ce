package com.evtavio.pokerstars.dialog.advanced;

/**
 * Restores the ticket choice once the restored group is laid out, and lets the groups be chosen
 * again.
 */
class RestoreSelectionRunnable implements Runnable {
	final TournTicketListDialog dialog;
	final int listIndex;
	final int radioIndex;

	RestoreSelectionRunnable(TournTicketListDialog dialog, int listIndex, int radioIndex) {
		this.dialog = dialog;
		this.listIndex = listIndex;
		this.radioIndex = radioIndex;
	}

	@Override
	public void run() {
		if (listIndex != -1) {
			dialog.adapter.setListIndex(listIndex);
			dialog.expandableListView.setSelectedChild(radioIndex, listIndex, true);
		}
		dialog.adapter.setRadioEnabled(true);
	}
}

package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * A link of the missed tournaments text: the native dialog opens the events of that type.
 */
class TournamentsLinkListener implements View.OnClickListener {
	final MissedEventsDialog dialog;
	final String eventType;

	TournamentsLinkListener(MissedEventsDialog dialog, String eventType) {
		this.dialog = dialog;
		this.eventType = eventType;
	}

	@Override
	public void onClick(View view) {
		dialog.openTargetLink(dialog.cppDialogHandle, eventType);
	}
}

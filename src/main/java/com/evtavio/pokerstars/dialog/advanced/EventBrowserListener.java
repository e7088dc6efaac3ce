package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * A link of the event browser text: the event type is sent to the native dialog as a click.
 */
class EventBrowserListener implements View.OnClickListener {
	final MissedEventsDialog dialog;
	final String eventType;

	EventBrowserListener(MissedEventsDialog dialog, String eventType) {
		this.dialog = dialog;
		this.eventType = eventType;
	}

	@Override
	public void onClick(View view) {
		dialog.sendClick(dialog.cppDialogHandle, eventType);
	}
}

/*
 * After the base class sets the content, rewrites the links for four event types in one of two
 * text views. Links in the tournaments-link view go to a TournamentsLinkListener, and links in the
 * event-browser view go to an EventBrowserListener, each carrying its event type.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.widget.TextView;

/**
 * Handle link tags inside text
 */
public class MissedEventsDialog extends AdvancedDialog {
	private TextView eventBrowserView;
	private TextView tournamentsLinkView;

	private final String[] eventTypes = {
		"hand_history", "tournament_tickets", "missed_tournaments", "missed_transaction"
	};

	@Override
	public void _setTargetContent(String target, String value) {
		super._setTargetContent(target, value);
		// Both views are looked up on the first call and reused afterwards.
		if (eventBrowserView == null) {
			eventBrowserView = (TextView)rootView.findViewWithTag("event-browser");
			tournamentsLinkView = (TextView)rootView.findViewWithTag("tournaments_link");
		}
		// Any other target gets only the base-class handling.
		if (target.equals("tournaments_link")) {
			for (String eventType : eventTypes) {
				replaceLinkClick(tournamentsLinkView.getText(), eventType,
						new TournamentsLinkListener(this, eventType));
			}
		} else if (target.equals("event-browser")) {
			for (String eventType : eventTypes) {
				replaceLinkClick(eventBrowserView.getText(), eventType,
						new EventBrowserListener(this, eventType));
			}
		}
	}
}

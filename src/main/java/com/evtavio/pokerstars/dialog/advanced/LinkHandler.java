package com.evtavio.pokerstars.dialog.advanced;

/**
 * Made for each communications text; it only keeps the dialog whose links it stands for.
 */
class LinkHandler {
	final CasinoCommunicationsProptDialog dialog;

	LinkHandler(CasinoCommunicationsProptDialog dialog) {
		this.dialog = dialog;
	}
}

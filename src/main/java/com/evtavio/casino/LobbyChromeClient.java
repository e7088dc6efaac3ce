package com.evtavio.casino;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of every casino web view: page console output goes to the log in debug mode.
 */
class LobbyChromeClient extends WebChromeClient {

	private final CasinoEngine engine;

	LobbyChromeClient(CasinoEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		if (engine.isDebugMode()) {
			Log.d("CasinoEngine", "Console: " + message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
		}
		return true;
	}
}

package com.evtavio.pokerstars.sports;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.evtavio.pokerstars.PokerStarsApp;

/**
 * Chrome client of the sports view: page console output goes to the log in internal builds.
 */
class SportsWebChromeClient extends WebChromeClient {

	SportsWebChromeClient(SportsLibManager manager) {
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		if (PokerStarsApp.getInstance().isInternalBuild())
			Log.d("SportsLibManager", "Console: " + message.message());
		return true;
	}
}

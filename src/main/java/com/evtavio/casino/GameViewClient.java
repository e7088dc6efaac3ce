package com.evtavio.casino;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the web games. Pages of the game site load in the game's view; links in the
 * engine's scheme and pages elsewhere go to the library, which opens what they name (another
 * game, the cashier) and tells whether it took them.
 */
class GameViewClient extends WebViewClient {

	private final CasinoEngine engine;

	GameViewClient(CasinoEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith(engine.getScheme() + ":") && url.startsWith(engine.getGameSite())) {
			return false;
		}
		return engine.processGameURL(url, view.getUrl(), engine.getGameSite());
	}
}

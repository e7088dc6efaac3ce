package com.evtavio.pokerstars.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the sports view. Every link goes to the library first, which may take it. Each
 * loaded page asks for the user's login (a later load as a content change); from the first one on,
 * focus changes reach the library.
 */
class SportsWebViewClient extends WebViewClient {

	private final SportsLibManager manager;

	SportsWebViewClient(SportsLibManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return manager.processURL(url, "shouldOverrideUrlLoading", "");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		manager.requestAuthToken(manager.authenticated);
		manager.authenticated = true;
		manager.updateFocus();
	}
}

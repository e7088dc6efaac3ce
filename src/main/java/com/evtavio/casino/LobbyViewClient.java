package com.evtavio.casino;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Web client of the WebLobby. The page talks to the app with links in the engine's scheme:
 * "game" links start the game their query names, "money" links switch play money on or off
 * (query "play=1"), other app links go to the library. A finished page load counts as the lobby
 * loaded and asks for the login token.
 */
class LobbyViewClient extends WebViewClient {

	private final CasinoEngine engine;
	private final GameCallbacks callbacks;

	LobbyViewClient(CasinoEngine engine, GameCallbacks callbacks) {
		this.engine = engine;
		this.callbacks = callbacks;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CasinoFacade.lobbyLoaded = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!CasinoFacade.lobbyLoaded) {
			CasinoFacade.lobbyLoaded = true;
			for (EngineListener l : new ArrayList<EngineListener>((List<EngineListener>) engine.listeners)) {
				l.onLobbyLoaded();
			}
			callbacks.requestAuth();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!engine.getScheme().equals(uri.getScheme())) {
			return false;
		}
		if ("game".equals(uri.getHost())) {
			List<String> params = new ArrayList<String>(uri.getQueryParameterNames());
			String[] values = new String[params.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = uri.getQueryParameter(params.get(i));
			}
			engine.startGame(params.toArray(new String[values.length]), values);
		} else if ("money".equals(uri.getHost())) {
			boolean playMoney = "1".equals(uri.getQueryParameter("play"));
			engine.playMoney = playMoney;
			callbacks.setPlayMoney(playMoney);
		} else {
			engine.processGameURL(url, view.getUrl(), engine.getGameSite());
		}
		return true;
	}
}

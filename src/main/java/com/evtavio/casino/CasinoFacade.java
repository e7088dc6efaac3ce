package com.evtavio.casino;

import android.view.ViewGroup;

/**
 * Static entry points to the casino engine for the screens. Every call does nothing (or answers
 * false) while the engine has not been started.
 */
public final class CasinoFacade {

	/**
	 * Set by the lobby's web client when the WebLobby page has loaded; cleared when a load starts.
	 */
	static boolean lobbyLoaded;

	private CasinoFacade() {
	}

	public static void addListener(EngineListener listener) {
		if (CasinoEngine.getInstance() != null) {
			CasinoEngine.getInstance().addListener(listener);
		}
	}

	public static void removeListener(EngineListener listener) {
		if (CasinoEngine.getInstance() != null) {
			CasinoEngine.getInstance().removeListener(listener);
		}
	}

	public static void showGame(ViewGroup parent, int gameId) {
		if (CasinoEngine.getInstance() != null) {
			CasinoEngine.getInstance().showGame(parent, gameId);
		}
	}

	public static void closeGame(int gameId) {
		if (CasinoEngine.getInstance() != null) {
			CasinoEngine.getInstance().closeGame(gameId);
		}
	}

	/**
	 * Tells the library whether the game's screen is in front.
	 */
	public static void setGameActive(boolean active, int gameId) {
		if (CasinoEngine.getInstance() != null) {
			CasinoEngine.getInstance().setFocus(active, gameId);
		}
	}

	/**
	 * Logs the WebLobby in with the token the library issued; the bracket goes to the games as
	 * their auxiliary token.
	 */
	public static void setAuthToken(String token, String bracket) {
		CasinoEngine engine = CasinoEngine.getInstance();
		if (engine != null) {
			engine.updateAuxToken(bracket);
			engine.setCredentials(engine.callbacks.getWebId(), token);
		}
	}

	public static boolean isLobbyLoaded() {
		return lobbyLoaded;
	}
}

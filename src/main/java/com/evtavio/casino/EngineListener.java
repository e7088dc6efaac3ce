package com.evtavio.casino;

/**
 * Events of the casino engine; see CasinoEngine.addListener.
 */
public interface EngineListener {

	void onError(ErrorCode code, boolean fatal, int requestId);

	void onGameCreated(int gameId);

	void onGameClosed(int gameId);

	void onGameLoaded(int gameId, boolean playMoney);

	void onUserAction(String actionType, int gameId);

	void onUserAttentionRequired(boolean required);

	/**
	 * The WebLobby page has finished loading.
	 */
	void onLobbyLoaded();
}

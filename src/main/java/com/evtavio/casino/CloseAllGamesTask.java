package com.evtavio.casino;

/**
 * Asks the library to close every game, removing the games' GL layers; runs on the GL thread.
 */
class CloseAllGamesTask implements Runnable {

	private final CasinoEngine engine;

	CloseAllGamesTask(CasinoEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.requestCloseAllGames(true);
	}
}

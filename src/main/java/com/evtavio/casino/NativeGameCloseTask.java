package com.evtavio.casino;

/**
 * Asks the library to close a native game; runs on the GL thread.
 */
class NativeGameCloseTask implements Runnable {

	private final CasinoEngine engine;
	private final int gameId;

	NativeGameCloseTask(CasinoEngine engine, int gameId) {
		this.engine = engine;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		engine.requestCloseGame(gameId);
	}
}

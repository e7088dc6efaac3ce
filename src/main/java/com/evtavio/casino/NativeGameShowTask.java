package com.evtavio.casino;

/**
 * Switches the kept GL view to another native game; runs on the GL thread.
 */
class NativeGameShowTask implements Runnable {

	private final CasinoEngine engine;
	private final int gameId;

	NativeGameShowTask(CasinoEngine engine, int gameId) {
		this.engine = engine;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		engine.runGame(gameId);
	}
}

package com.evtavio.casino;

import java.util.TimerTask;

/**
 * Pings the WebLobby; the timer thread hands the ping to the UI thread, where web views live.
 */
class KeepAliveTask extends TimerTask {

	private final CasinoEngine engine;

	KeepAliveTask(CasinoEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		UIDispatcher.instance.post(new Runnable() {
			@Override
			public void run() {
				engine._pingWebLobby();
			}
		});
	}
}

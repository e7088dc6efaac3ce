package com.evtavio.casino;

/**
 * Lets the library do its pending work on the UI thread.
 */
class UIProcessTask implements Runnable {

	private final UIDispatcher dispatcher;

	UIProcessTask(UIDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		dispatcher.processFromUIThread();
	}
}

package com.evtavio.casino;

import android.os.Handler;

/**
 * Posts work onto the Looper of the thread that created the single instance.
 */
class UIDispatcher extends Handler {

	static UIDispatcher instance;

	private UIDispatcher() {
		createCPPFacade();
	}

	/**
	 * JNI-callable method to invoke a method from the UI thread.
	 */
	private void _invokeFromUIThread() {
		// Callable from any thread; the posted task runs on the handler's thread.
		post(new UIProcessTask(this));
	}

	public static void ensureInstance() {
		if (instance == null) {
			instance = new UIDispatcher();
		}
	}

	private native void createCPPFacade();

	final native void processFromUIThread();
}

package com.evtavio.casino;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Controller of a game's GL view: runs work on the GL thread and pauses the view. Registered with
 * UrlResolver, it is told each url the library resolves.
 */
public class GLController implements Cocos2dxHelper.Cocos2dxHelperListener {

	/**
	 * The view of the native game shown, null while none is.
	 */
	public GameGLSurfaceView glView;

	/**
	 * True once the renderer has its surface, until the game view is released.
	 */
	volatile boolean ready;

	/**
	 * Called on every registered controller when the library has resolved a url for a handle.
	 */
	public void updateUrl(String handle, String protocol, String url) {
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	public void runOnGLThread(Runnable task) {
		glView.queueEvent(task);
	}

	/**
	 * The game view is being dropped: the renderer's surface goes with it.
	 */
	public void release() {
		ready = false;
	}

	public void pause() {
		if (glView != null) {
			Cocos2dxHelper.onPause();
			glView.onPause();
		}
	}
}

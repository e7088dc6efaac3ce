package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stands in for the cocos2d-x 2.x Java layer's Cocos2dxHelper (not served by any registry): keeps
 * the context and the listener the game view was set up with; resume and pause have nothing to
 * do without the native game library.
 */
public class Cocos2dxHelper {

	private static Context context;
	private static Cocos2dxHelperListener listener;

	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);
	}

	public static void init(Context context, Cocos2dxHelperListener listener) {
		Cocos2dxHelper.context = context;
		Cocos2dxHelper.listener = listener;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}

package com.evtavio.casino;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * Renders the native game of the given view and makes it the controller's view; the controller
 * is ready once the surface exists.
 */
public class GameRenderer extends Cocos2dxRenderer {

	private final GLController controller;

	public GameRenderer(GLController controller, GameGLSurfaceView view) {
		this.controller = controller;
		controller.glView = view;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		controller.ready = true;
	}
}

package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stands in for the cocos2d-x 2.x Java layer's Cocos2dxGLSurfaceView (not served by any
 * registry): an OpenGL ES 2 view drawn by a Cocos2dxRenderer.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}
}

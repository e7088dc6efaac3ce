package com.evtavio.casino;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The view a native game draws in.
 */
public class GameGLSurfaceView extends Cocos2dxGLSurfaceView {

	public GameGLSurfaceView(Context context) {
		super(context);
	}
}

package com.evtavio.pokerstars;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs engine work on the main thread (for instance the inactivity timeout) and holds the engine
 * dialog box that is open, which DismissDialogListener closes.
 */
public class EngineHandler extends Handler
{
	static EngineHandler instance;

	/**
	 * The open engine dialog box, null when none is open.
	 */
	Dialog dialog;

	public EngineHandler()
	{
		super(Looper.getMainLooper());
		instance = this;
	}

	public static EngineHandler getInstance()
	{
		return instance;
	}
}

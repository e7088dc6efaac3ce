package com.google.android.gms.b;

import android.util.Log;

/**
 * Stand-in for the Play-services analytics internal log (obfuscated name "l"): the warning call
 * the app makes.
 */
public class l
{
	/** Logs a warning */
	public static void a(String message)
	{
		Log.w("GAv4", message);
	}
}

package com.google.android.gms.b;

import android.content.Context;

/**
 * Stand-in for the Play-services analytics entry point (GoogleAnalytics, obfuscated name "a"):
 * getInstance(Context) and newTracker(String), the two members the app calls.
 */
public class a
{
	private static a instance;

	private a()
	{
	}

	/** GoogleAnalytics.getInstance */
	public static synchronized a a(Context context)
	{
		if (instance == null)
			instance = new a();
		return instance;
	}

	/** GoogleAnalytics.newTracker: a tracker sending hits under the given tracking id */
	public g a(String trackingId)
	{
		return new g(trackingId);
	}
}

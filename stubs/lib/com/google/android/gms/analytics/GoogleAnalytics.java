package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Play-services analytics entry point GoogleAnalytics: getInstance(Context) and
 * newTracker(String), the two members the app calls.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private GoogleAnalytics()
	{
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** A tracker sending hits under the given tracking id */
	public Tracker newTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}

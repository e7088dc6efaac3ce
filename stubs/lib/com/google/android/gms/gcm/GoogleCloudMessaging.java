package com.google.android.gms.gcm;

import android.content.Context;

/**
 * Stand-in for the Play-services GCM client GoogleCloudMessaging: only getInstance(Context), which
 * the app calls for its side effect of setting up the client.
 */
public class GoogleCloudMessaging
{
	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging()
	{
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}
}

package com.google.android.gms.d;

import android.content.Context;

/**
 * Stand-in for the Play-services GCM client (GoogleCloudMessaging, obfuscated name "a"): only
 * getInstance(Context), which the app calls for its side effect of setting up the client.
 */
public class a
{
	private static a instance;

	private a()
	{
	}

	/** GoogleCloudMessaging.getInstance */
	public static synchronized a a(Context context)
	{
		if (instance == null)
			instance = new a();
		return instance;
	}
}

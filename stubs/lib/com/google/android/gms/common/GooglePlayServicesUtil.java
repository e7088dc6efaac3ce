package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for GooglePlayServicesUtil. Play services are not installed on this machine, so the
 * availability check answers ConnectionResult.SERVICE_MISSING and the callers use the platform GPS
 * and network location providers.
 */
public final class GooglePlayServicesUtil
{
	private GooglePlayServicesUtil()
	{}

	/** 0 would mean available. */
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SERVICE_MISSING;
	}
}

package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for GooglePlayServicesUtil (obfuscated name "g"). Play services are not installed on
 * this machine, so the availability check answers SERVICE_MISSING (1) and the callers use the
 * platform GPS and network location providers.
 */
public final class g
{
	public static final int SERVICE_MISSING = 1;

	private g()
	{}

	/** isGooglePlayServicesAvailable: 0 would mean available. */
	public static int a(Context context)
	{
		return SERVICE_MISSING;
	}
}

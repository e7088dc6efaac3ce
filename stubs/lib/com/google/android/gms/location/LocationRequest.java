package com.google.android.gms.location;

/**
 * Stand-in for the Google Play services LocationRequest. The obfuscated setters b(), c() and d()
 * take no arguments here: they set the high-accuracy priority and the 100 ms intervals the
 * platform providers are asked for elsewhere in the SDK.
 */
public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long intervalMillis;
	long fastestIntervalMillis;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	/** setInterval(100) */
	public LocationRequest b()
	{
		intervalMillis = 100;
		return this;
	}

	/** setPriority(PRIORITY_HIGH_ACCURACY) */
	public LocationRequest c()
	{
		priority = PRIORITY_HIGH_ACCURACY;
		return this;
	}

	/** setFastestInterval(100) */
	public LocationRequest d()
	{
		fastestIntervalMillis = 100;
		return this;
	}
}

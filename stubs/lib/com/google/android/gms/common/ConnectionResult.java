package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services ConnectionResult: the type handed to a connection-failed
 * listener, and the availability code {@link GooglePlayServicesUtil} answers. Play services are
 * not available here, so nothing makes a result.
 */
public final class ConnectionResult
{
	public static final int SERVICE_MISSING = 1;
}

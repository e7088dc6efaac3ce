package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services ConnectionResult: the result handed to a connection-failed
 * listener. Play services are not available here; see {@link GooglePlayServicesUtil}.
 */
public final class ConnectionResult
{
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode)
	{
		this.errorCode = errorCode;
	}

	/** The error code of the failed connection. */
	public int getErrorCode()
	{
		return errorCode;
	}
}

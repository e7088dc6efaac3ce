package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services ConnectionResult (obfuscated name "a"): the result handed
 * to a connection-failed listener. Play services are not available here; see {@link g}.
 */
public final class a
{
	/** The error code of the failed connection. */
	public final int b;

	public a(int errorCode)
	{
		b = errorCode;
	}
}

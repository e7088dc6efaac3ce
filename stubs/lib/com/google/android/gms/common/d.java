package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services OnConnectionFailedListener interface (obfuscated name "d").
 */
public interface d
{
	/** Called when the connection to Play services failed. */
	void a(a result);
}

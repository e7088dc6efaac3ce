package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services GooglePlayServicesClient and its two listener interfaces.
 * The stand-in client makes no connection call-backs, so ConnectionCallbacks declares no methods.
 */
public interface GooglePlayServicesClient
{
	public interface ConnectionCallbacks
	{
	}

	public interface OnConnectionFailedListener
	{
		/** Called when the connection to Play services failed. */
		void onConnectionFailed(ConnectionResult result);
	}
}

/*
 * Wraps each listener in a platform listener on the "fused" provider, mapped so removal can
 * unregister it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play services LocationClient, served by the platform location manager:
 * updates for a request come from the platform "fused" provider.
 */
public class LocationClient
{
	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener)
	{
		manager = context != null ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
	}

	public void connect()
	{
		// Unlike Play services, connecting is immediate and never notifies the constructor's
		// listeners.
		connected = manager != null;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void removeLocationUpdates(LocationListener listener)
	{
		android.location.LocationListener platform = listeners.remove(listener);
		if (platform != null)
		{
			manager.removeUpdates(platform);
		}
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener)
	{
		android.location.LocationListener platform = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				listener.onLocationChanged(location);
			}

			@Override
			public void onProviderDisabled(String provider)
			{}

			@Override
			public void onProviderEnabled(String provider)
			{}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{}
		};
		listeners.put(listener, platform);
		manager.requestLocationUpdates("fused", request.fastestIntervalMillis, 0F, platform);
	}
}

/*
 * Connect succeeds at once when a platform location manager exists; each request maps its listener
 * to a platform one for later removal.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play services LocationClient (obfuscated name "d"). Its API object
 * (field "a") is served by the platform location manager: updates for a request come from the
 * platform "fused" provider.
 */
public class d
{
	public final Api a;

	/**
	 * Unlike Play services, these two listeners are never called.
	 */
	public d(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d failedListener)
	{
		a = new Api(context);
	}

	public static final class Api
	{
		private final LocationManager manager;
		private final Map<e, LocationListener> listeners = new HashMap<e, LocationListener>();
		private boolean connected;

		Api(Context context)
		{
			manager = context != null ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
		}

		/** connect() */
		public void c()
		{
			connected = manager != null;
		}

		/** isConnected() */
		public boolean d()
		{
			return connected;
		}

		/** removeLocationUpdates(listener) */
		public void a(e listener)
		{
			LocationListener platform = listeners.remove(listener);
			if (platform != null)
			{
				manager.removeUpdates(platform);
			}
		}

		/** requestLocationUpdates(request, listener) */
		public void a(LocationRequest request, final e listener)
		{
			LocationListener platform = new LocationListener()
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
}

package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the Google Play services LocationListener interface.
 */
public interface LocationListener
{
	void onLocationChanged(Location location);
}

package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the Google Play services LocationListener interface (obfuscated name "e").
 */
public interface e
{
	void onLocationChanged(Location location);
}

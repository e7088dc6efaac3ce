/*
 * Pairs a provider name with an Android Location; the constructor sets both once and final getters
 * return them unchanged.
 */
package com.velvetec.core;

import android.location.Location;

public class LocationData {

    private Location location;
    private String provider;

    public LocationData(String sourceProvider, Location sourceLocation) {
        this.location = sourceLocation;
        this.provider = sourceProvider;
    }

    public final Location getLocation() {
        return location;
    }

    public final String getProvider() {
        return provider;
    }

}

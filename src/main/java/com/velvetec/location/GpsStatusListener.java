/*
 * Tracks the GPS engine state that the platform reports through GpsStatus callbacks, and derives
 * two values the location manager polls: whether a fix is usable and how long to wait for one.
 * Each event resets the timeout to 30000 ms, except satellite-status events before any first fix,
 * which drop it to 10000 ms and may extend it by the reported time to first fix. The callback and
 * both getters are synchronized, so the callback thread and the polling thread see consistent
 * values. Once a first fix arrives, everFixed is never cleared, so later satellite events change
 * nothing.
 */
package com.velvetec.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.velvetec.util.WeakContext;

import java.util.Iterator;

public class GpsStatusListener implements GpsStatus.Listener 
{

/**
 * Latched true by the first fix, after which the satellite-status estimate below no longer runs.
 */
private boolean everFixed;

private boolean started;

private boolean fixAvailable;

private long timeoutMs;

/**
 * Passed back into getGpsStatus so each satellite event refills this one object instead of
 * allocating a new one.
 */
private GpsStatus gpsStatus;

public GpsStatusListener() 
{
	gpsStatus = null;
	everFixed = false;
	started = false;
	fixAvailable = false;
	// 30 s is the default wait for a GPS fix until events say otherwise.
	timeoutMs = 30000;
}


/*

			Concurrency-safe method to check to see whether the GPS
             fix is considered to be available at the moment */
public final synchronized boolean isFixAvailable() 
{
	return fixAvailable;
}

/*

		     Concurrency-safe method for getting the timeout, which may be dynamic */
public final synchronized long getTimeoutMs() 
{
	return timeoutMs;
}


public synchronized void onGpsStatusChanged(int event) 
{
	switch (event) {
	case GpsStatus.GPS_EVENT_FIRST_FIX:
	                everFixed = true;
	                fixAvailable = true;
	                timeoutMs = 30000;
	                break;
	case GpsStatus.GPS_EVENT_STARTED:
	                started = true;
	                fixAvailable = false;
	                timeoutMs = 30000;
	                break;
	case GpsStatus.GPS_EVENT_STOPPED:
	                started = false;
	                fixAvailable = false;
	                timeoutMs = 30000;
	                break;
	case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
	                // Re-evaluate the timeout until a first fix has been obtained
	                if (!everFixed) {
	                    fixAvailable = false;
                    	timeoutMs = 10000;
	                    gpsStatus = ((LocationManager) WeakContext
	                                    .getSystemService(Context.LOCATION_SERVICE))
	                                    .getGpsStatus(gpsStatus);
	                    int timeToFirstFix = gpsStatus.getTimeToFirstFix();
                        int satelliteCount = 0;
                		for (Iterator it = gpsStatus.getSatellites()
			        				.iterator(); it.hasNext(); it.next()) {
			            	satelliteCount++;
                		}
        
					// Example: 5 satellites and a time to first fix of 4000 ms give a 14000 ms
					// timeout and a usable fix, while 3 satellites keep 10000 ms and no fix.
					if (3 < satelliteCount && timeToFirstFix > 0 && timeToFirstFix < 60000) {
							timeoutMs = 10000 + timeToFirstFix;
							fixAvailable = true;
	                    }
	                }
	                break;
	           }
	}
}

}

/*
 * Runs Robolectric tests of the location code against ShadowLegacyGpsLocationManager, which
 * @Config installs as the LocationManager's shadow. setUp grants fine-location permission, hands
 * the application to WeakContext and keeps the shadow, which feeds satellite status, provider
 * switches and simulated fixes. One test drives a GpsStatusListener directly with GNSS status. The
 * other starts a VelveTecLocationManager, advances the main looper's clock and records the codes
 * it posts to the handler.
 */
package com.velvetec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvetec.util.WeakContext;

import engine.ShadowLegacyGpsLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLegacyGpsLocationManager.class)
public class LocationTest
{
	/**
	 * The shadow of the application's LocationManager: both tests set satellite status, provider
	 * flags and fixes through it.
	 */
	ShadowLegacyGpsLocationManager locations;
	final List<Integer> delivered = new ArrayList<>();
	/**
	 * Runs on the main looper, so messages arrive only while a test idles that looper; only each
	 * message's what code is kept, in arrival order.
	 */
	final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			delivered.add(msg.what);
		}
	};

	@Before
	public void setUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		WeakContext.setContext(app);
		// The cast holds only because @Config replaces the normal LocationManager shadow with
		// ShadowLegacyGpsLocationManager.
		locations = (ShadowLegacyGpsLocationManager)shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Each satellite gets svid 1 to count, the same signal values, and is flagged as used in the
	 * fix; between calls only the number of satellites changes.
	 */
	static GnssStatus satellites(int count)
	{
		GnssStatus.Builder builder = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++)
			builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
		return builder.build();
	}

	@Test
	public void satelliteStatusGivesAFixOnlyWithMoreThanThreeSatellites()
	{
		GpsStatusListener listener = new GpsStatusListener();
		// With the same second argument of 8000, three satellites must give no fix and a 10000
		// timeout, and four must give a fix and an 18000 timeout.
		locations.setGpsStatus(satellites(3), 8000);
		listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertFalse(listener.isFixAvailable());
		assertEquals(10000, listener.getTimeoutMs());

		locations.setGpsStatus(satellites(4), 8000);
		listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertTrue(listener.isFixAvailable());
		assertEquals(18000, listener.getTimeoutMs());
	}

	/** Locations that arrive while a rescan waits are delivered once; the rescan does not follow. */
	@Test
	public void deliveryDuringTheRescanWaitEndsTheScan()
	{
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		new VelveTecLocationManager(handler).start(false, 0);
		// Lets the first 30 s run out before any location exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		// Two rounds, each sending a GPS fix and a network fix at the same point and then waiting
		// 60 s; the second round shows that no further delivery follows the first.
		for (int i = 0; i < 2; i++)
		{
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
			{
				Location location = new Location(provider);
				location.setLatitude(48.2);
				location.setLongitude(16.37);
				locations.simulateLocation(location);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		}
		// Exactly one message, code 101, over both rounds and all waits.
		assertEquals(List.of(101), delivered);
	}
}

/*
 * Robolectric tests that call the geolocation checker as the engine does and read the outcome from
 * counters and lists kept by the ShadowGeoLocationChecker shadow. setUp grants permissions, resets
 * the shadow and starts a loopback server set as the HTTPS proxy; the server records the first
 * line of each request and answers 502, so the log upload is seen and fails without leaving the
 * machine. awaitMetadata polls the files directory for the transaction's metadata file, because
 * the test thread cannot tell when it is written. tearDown clears the proxy properties and closes
 * the server, which also ends its thread.
 */
package com.evtavio.pokerstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.velvetec.client.Error;

import engine.ShadowGeoLocationChecker;
import engine.ShadowLegacyGpsLocationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The library's geolocation request as the engine makes it. The licence check stays in force, so
 * every request ends in the licence error. The upload of the failed transaction's log goes to a
 * proxy on 127.0.0.1 that refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLegacyGpsLocationManager.class)
public class GeoLocationCheckerTest
{
	/** Base64 text that does not decrypt to a licence. */
	static final String LICENCE = Base64.encodeToString("not a licence".getBytes(), Base64.NO_WRAP);

	Application app;
	ShadowLocationManager locations;
	GeoLocationChecker checker;
	ServerSocket proxy;
	/**
	 * Holds at most ten request lines; add throws once the queue is full, and the catch then ends
	 * the proxy thread.
	 */
	final BlockingQueue<String> proxied = new ArrayBlockingQueue<>(10);

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Granted at install to an app that targets SDK 22; Robolectric leaves them to the test.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
		locations = shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE));
		ShadowGeoLocationChecker.reset();
		checker = new GeoLocationChecker();
		// Port 0 takes any free port; binding to the loopback address keeps the proxy local.
		proxy = new ServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try
			{
				// Closing the server socket in tearDown makes accept throw, which ends this loop
				// through the catch below.
				while (true)
				{
					// One request per connection: the socket closes after the reply.
					try (Socket socket = proxy.accept())
					{
						// Only the first line is kept, such as a CONNECT line for a tunnel;
						// headers are not read.
						proxied.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
						OutputStream out = socket.getOutputStream();
						// A 502 with an empty body refuses the tunnel, so the upload fails.
						out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
						out.flush();
					}
				}
			}
			catch (Exception closed)
			{
			}
		});
		// A daemon thread never keeps the JVM running after the tests.
		thread.setDaemon(true);
		thread.start();
		// These properties are JVM-wide, so tearDown clears them before closing the proxy.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	@After
	public void tearDown() throws Exception
	{
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		proxy.close();
	}

	/** The lines of the transaction's metadata file once it has at least count lines. */
	List<String> awaitMetadata(int count) throws Exception
	{
		// 500 tries 20 ms apart allow about ten seconds before the AssertionError.
		for (int i = 0; i < 500; i++)
		{
			File[] files = app.getFilesDir().listFiles((dir, name) -> name.contains("metadata_"));
			// Only one metadata file counts; with none or several, the loop keeps waiting.
			if (files != null && files.length == 1)
			{
				// Fewer lines than count means the file is still being written, so the loop sleeps
				// and reads it again.
				List<String> lines = Files.readAllLines(files[0].toPath());
				if (lines.size() >= count)
					return lines;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no metadata with " + count + " lines");
	}

	@Test
	public void licenceIsRefusedAndTheTransactionLogIsHandled() throws Exception
	{
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// _geoLocate returns 0 although the licence is refused; the error arrives later through
		// the shadow.
		assertEquals(0, checker._geoLocate(LICENCE, "prov", "player1", ""));
		List<String> metadata = awaitMetadata(7);
		// The licence text is the second line of the metadata and the user id the third.
		assertEquals(LICENCE, metadata.get(1));
		assertEquals("player1", metadata.get(2));
		// Runs the callbacks posted to the main looper, which is where the shadow records the
		// error.
		shadowOf(Looper.getMainLooper()).idle();

		int code = Error.INVALID_LICENSE_FORMAT.getCode();
		assertEquals(1, ShadowGeoLocationChecker.locationErrors.size());
		assertTrue(ShadowGeoLocationChecker.locationErrors.get(0).startsWith(code + ": Invalid license."));
		assertTrue(ShadowGeoLocationChecker.locationData.isEmpty());
		// The error code is added to the metadata and the log goes up to the log server.
		assertEquals(String.valueOf(code), awaitMetadata(8).get(7));
		// The upload reached the proxy as a CONNECT tunnel; poll waits up to ten seconds for it.
		assertTrue(proxied.poll(10, TimeUnit.SECONDS).startsWith("CONNECT "));
	}

	@Test
	public void withGpsAndNetworkOffTheRequestWaitsForAProvider() throws Exception
	{
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		assertEquals(0, checker._geoLocate(LICENCE, "prov", "player1", ""));
		shadowOf(Looper.getMainLooper()).idle();
		// With both providers off, one location message is shown and no error is reported yet.
		assertEquals(1, ShadowGeoLocationChecker.locationMessagesShown);
		assertTrue(ShadowGeoLocationChecker.locationErrors.isEmpty());
		// A second call while waiting only sets the client up again.
		assertEquals(0, checker._geoLocate(LICENCE, "prov", "player1", ""));
		// The second call shows no further message.
		assertEquals(1, ShadowGeoLocationChecker.locationMessagesShown);

		// Enabling the network provider lets the waiting request go ahead; the idle call delivers
		// the provider change.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		awaitMetadata(7);
		// Idling again after the metadata appears delivers the licence error posted to the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowGeoLocationChecker.locationErrors.size());
		assertTrue(ShadowGeoLocationChecker.locationErrors.get(0).startsWith(Error.INVALID_LICENSE_FORMAT.getCode() + ": "));
		assertTrue(proxied.poll(10, TimeUnit.SECONDS).startsWith("CONNECT "));
	}

	@Test
	public void locationSettingsOpenInANewTask()
	{
		checker._showLocationSettings();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
		// Android needs this flag to start an activity from a context that is not an activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

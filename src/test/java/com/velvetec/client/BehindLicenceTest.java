/*
 * Runs the client's steps after the licence check, calling them as VelveTecClient does:
 * configuration fetch, location gathering, engine request and reply, cell-tower lookup and
 * failure-log upload. These run against local HTTP servers from VelvetecServers that know AKEY and
 * TOKEN. Results come back as Messages to a main-looper Handler that copies each into messages.
 * await then polls the looper until a condition yields a usable value. setUp grants permissions
 * and sets WeakContext before any service is built, and tearDown stops the servers.
 */
package com.velvetec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.velvetec.core.LocationData;
import com.velvetec.location.CellData;
import com.velvetec.location.CellTower;
import com.velvetec.location.VelveTecLocationManager;
import com.velvetec.location.WifiGsmLocationService;
import com.velvetec.net.ConnectionManager;
import com.velvetec.util.ApiCrypter;
import com.velvetec.util.Utilites;
import com.velvetec.util.WeakContext;

import engine.ShadowLegacyGpsLocationManager;
import engine.VelvetecServers;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The steps after the licence check, called as VelveTecClient calls them, against the server
 * stand-ins on 127.0.0.1 with the key and token a valid licence would carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLegacyGpsLocationManager.class)
public class BehindLicenceTest
{
	/**
	 * Each string is 16 ASCII characters. The same pair is given to the servers and to ApiCrypter,
	 * so a request encrypted here is read back in clear on the server side.
	 */
	static final String AKEY = "akey-16-bytes-01", TOKEN = "token-16-bytes-1";

	Application app;
	VelvetecServers servers;
	final List<Message> messages = new ArrayList<>();
	final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The looper recycles msg once handleMessage returns, so a copy is kept; keeping msg
			// itself would leave only cleared fields.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Granted at install to an app that targets SDK 22; Robolectric leaves them to the test.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
		// Set before any service is constructed, since the services reach the application through
		// WeakContext.
		WeakContext.setContext(app);
		servers = new VelvetecServers(AKEY, TOKEN);
	}

	@After
	public void tearDown()
	{
		servers.stop();
	}

	/** Runs the main looper until the condition holds. */
	static <T> T await(Supplier<T> condition) throws InterruptedException
	{
		// 500 rounds with a 20 ms sleep wait at least 10 s. Each round runs the main looper so
		// replies posted from background threads are delivered. A boolean condition returns TRUE
		// once met, while null or FALSE keeps waiting.
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	Object awaitMessage(int what) throws InterruptedException
	{
		// Returns the obj of the first message with a matching what; a matching message whose obj
		// is null counts as not yet arrived.
		return await(() -> messages.stream().filter(m -> m.what == what).map(m -> m.obj).findFirst().orElse(null));
	}

	static Location fix(String provider, double lat, double lng)
	{
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Accuracy and time are fixed so the fix does not depend on the device clock.
		location.setAccuracy(12);
		location.setTime(1700000000000L);
		return location;
	}

	/** The licence check stays in force: a licence sealed with keys hashed from the placeholder strings is refused. */
	@Test
	public void licenceSealedWithThePlaceholdersIsRefused() throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is SHA-256 of the first string, 32 bytes, and the IV is MD5 of the second, 16
		// bytes, one AES block.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("LICENSE_KEY_PLACEHOLDER".getBytes("UTF-8")), "AES"),
			new IvParameterSpec(MessageDigest.getInstance("MD5").digest("LICENSE_IV_PLACEHOLDER".getBytes("UTF-8"))));
		String xml = "<license v=\"2\"><akey>" + AKEY + "</akey><host>" + servers.url("/config") + "</host><https_svr_cert>c</https_svr_cert><token>" + TOKEN + "</token></license>";
		LicenseService licence = new LicenseService();
		licence.parseLicense(Base64.encodeToString(cipher.doFinal(xml.getBytes("UTF-8")), Base64.NO_WRAP));
		// A licence carrying the right akey, host and token still gets INVALID_LICENSE_FORMAT when
		// sealed with these keys.
		assertEquals(Error.INVALID_LICENSE_FORMAT, licence.getStatus());
		assertFalse(licence.isValid());
	}

	@Test
	public void configurationIsParsedFromTheServedSettings() throws Exception
	{
		ConfigurationService service = new ConfigurationService();
		service.setCredentials(servers.url("/config"), AKEY, TOKEN, "");
		service.requestConfiguration(handler, 0);

		// The configuration arrives as the obj of message 113.
		ConfigurationService.GeoClientConfig config = (ConfigurationService.GeoClientConfig)awaitMessage(113);
		assertEquals(Error.NONE, config.getError());
		// The client appends the encrypted, plain and detectip query to the served engine URL and
		// appends the token to the cell URL.
		assertEquals(servers.url("/engine") + "?encrypted=1&plain=0&detectip=1", config.getEngineUrl());
		assertEquals(servers.url("/cell") + "?token=" + TOKEN, config.getGMethodUrl());
		assertTrue(config.isDetectIpByEngine());
		assertEquals(3.0, config.getVersion(), 0);
		assertEquals(150, config.getAccuracyLimit());
		assertEquals(20000, config.getEngineTimeout());
		assertEquals(2, config.getRetransmissionAttempts());
		// The request posted to /config carries the akey element.
		assertTrue(servers.received.get("/config").get(0).contains("<akey>" + AKEY + "</akey>"));
	}

	@Test
	public void configurationServerRefusalBecomesTheClientError() throws Exception
	{
		ConfigurationService service = new ConfigurationService();
		service.setCredentials(servers.url("/config"), "", "", "");
		service.requestConfiguration(handler, 0);

		ConfigurationService.GeoClientConfig config = (ConfigurationService.GeoClientConfig)awaitMessage(113);
		// Empty credentials make the server refuse; its refusal becomes
		// CLIENT_LICENSE_UNAUTHORIZED, and the server's text is kept as the message.
		assertEquals(Error.CLIENT_LICENSE_UNAUTHORIZED, config.getError());
		assertEquals("unknown client", config.getErrorMessage());
	}

	/** A setting sent empty reads as empty: no cell service, no IP service, IP not left to the engine. */
	@Test
	public void emptySettingsReadAsEmpty() throws Exception
	{
		// parseConfig reads the stream directly, with no network call. A self-closed element and
		// an empty element both read as "".
		ConfigurationService.GeoClientConfig config = new ConfigurationService().parseConfig(new ByteArrayInputStream(("<response error_code=\"0\"><settings version=\"2\">"
			+ "<setting id=\"engine_url\">" + servers.url("/engine") + "</setting><setting id=\"engine_ip_url\"/><setting id=\"detect_ip_by_engine\"></setting>"
			+ "<setting id=\"G_method_url\"/></settings></response>").getBytes()));
		assertEquals(Error.NONE, config.getError());
		assertEquals("", config.getGMethodUrl());
		assertEquals("", config.getEngineIpUrl());
		assertFalse(config.isDetectIpByEngine());
	}

	@Test
	public void locationMapComesFromAGpsFix() throws Exception
	{
		ShadowLocationManager locations = shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		VelveTecLocationManager manager = new VelveTecLocationManager(handler);
		// With only GPS enabled, the simulated fix yields a location map holding a single "gps"
		// entry.
		manager.start(false, 60000);

		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.2, 16.37));
		HashMap<?, ?> map = (HashMap<?, ?>)awaitMessage(101);
		assertEquals(1, map.size());
		Location gps = ((LocationData)map.get("gps")).getLocation();
		assertEquals(48.2, gps.getLatitude(), 1e-9);
		assertEquals(16.37, gps.getLongitude(), 1e-9);
	}

	@Test
	public void engineRequestIsBuiltAndItsReplyParsed() throws Exception
	{
		VelveTecClient client = new VelveTecClient(app);
		client.setUserName("player1");
		ConfigurationService.GeoClientConfig config = new ConfigurationService().parseConfig(new ByteArrayInputStream((
			"<response error_code=\"0\"><settings version=\"2\"><setting id=\"engine_url\">" + servers.url("/engine")
			+ "</setting><setting id=\"detect_ip_by_engine\">1</setting></settings></response>").getBytes()));
		LicenseService licence = new LicenseService();
		HashMap<String, LocationData> locations = new HashMap<>();
		locations.put("gps", new LocationData("gps", fix("gps", 48.2, 16.37)));
		GeoClientEngine engine = new GeoClientEngine(client);
		engine.setReferences(config, licence);
		engine.setLocations(locations);

		// The request is built in plain XML, holding the user name and the fix coordinates as
		// attributes.
		String request = engine.buildRequest("", 0);
		assertTrue(request.contains("<uname>player1</uname>"));
		assertTrue(request.contains("lat=\"48.2\""));
		ApiCrypter crypter = new ApiCrypter(AKEY, TOKEN);
		ConnectionManager connection = new ConnectionManager(handler, crypter);
		connection.setUrl(config.getEngineUrl());
		// The request is encrypted with the shared pair and Base64-encoded before sending, and the
		// server's copy must equal the plain request.
		connection.sendRequest(Utilites.encodeBase64(crypter.encryptBytes(request.getBytes("UTF-8"))), config.usesHttps());

		HashMap<?, ?> reply = (HashMap<?, ?>)awaitMessage(100);
		assertEquals(request, servers.received.get("/engine").get(0));
		// The reply map from message 100 holds error_code as a string, so it is parsed before
		// toError maps it.
		assertEquals(Error.NONE, GeoClientEngine.toError(Integer.parseInt((String)reply.get("error_code"))));
		assertEquals("player1", reply.get("user"));
		assertTrue(((String)reply.get("geopacket")).contains("lat=\"48.2\""));
	}

	/** A status other than 200 and an empty engine URL reach the handler as failures, without data. */
	@Test
	public void failedEngineExchangeIsReportedAsAFailure() throws Exception
	{
		// Each task runs inline on the calling thread, so both sends finish in order before the
		// looper delivers their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ConnectionManager connection = new ConnectionManager(handler, null);
		for (String url : new String[] { servers.url("/none"), "" })
		{
			connection.setUrl(url);
			connection.sendRequest("request", false);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Exactly one message each is expected, for the non-200 path /none and for the empty URL,
		// each with no obj and a nonzero arg1.
		assertEquals(2, messages.size());
		for (Message reply : messages)
		{
			assertNull(reply.obj);
			assertNotEquals(0, reply.arg1);
		}
	}

	/** A secure request still waiting to run when a plain one is sent keeps its TLS, so the plain stand-in never gets it. */
	@Test
	public void pendingSecureRequestKeepsItsTls() throws Exception
	{
		List<Runnable> pending = new ArrayList<>();
		// Tasks are queued rather than run, so both sends are issued before either task executes.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		ConnectionManager connection = new ConnectionManager(handler, null);
		connection.setUrl(servers.url("/engine"));
		connection.setTimeoutMillis(5000);
		connection.sendRequest("secure", true);
		connection.sendRequest("plain", false);
		pending.forEach(Runnable::run);

		// The server on /engine speaks plain HTTP, so only the plain request arrives; the 5000 ms
		// timeout bounds the TLS attempt.
		assertEquals(1, servers.received.get("/engine").size());
	}

	@Test
	public void cellTowersAreGeolocatedByTheCellService() throws Exception
	{
		// The server answers lookups of cell id 4321 with the listed values.
		servers.cells.put(4321, new double[] { 47.5, 19.0, 800 });
		CellData cells = new CellData(216, 30, "gsm", "Carrier");
		cells.addCellTower(new CellTower(4321, 56, 216, 30, -83));
		WifiGsmLocationService service = new WifiGsmLocationService();
		service.configure(servers.url("/cell") + "?token=" + TOKEN, 0);
		List<Location> got = new ArrayList<>();

		service.requestLocation(cells, got::add, 5000);
		Location location = await(() -> got.isEmpty() ? null : got.get(0));
		assertEquals("ExternalLocationProvider", location.getProvider());
		assertEquals(47.5, location.getLatitude(), 1e-4);
		assertEquals(0, service.getErrorCode());
		// The cell request is JSON that names the tower's cell id.
		assertTrue(servers.received.get("/cell").get(0).contains("\"cellId\":4321"));
	}

	@Test
	public void failedTransactionLogIsUploadedAndThenDeleted() throws Exception
	{
		VelveTecClientListenerWrapper wrapper = new VelveTecClientListenerWrapper();
		wrapper.startTransaction("licence", "player1", "", servers.url("/logs"));
		// startTransaction writes a metadata_ file into the files directory, and the wait is for
		// exactly one such file.
		await(() -> app.getFilesDir().list((dir, name) -> name.contains("metadata_")).length == 1);

		wrapper.onLocationError(Error.CLIENT_SUSPENDED, "suspended");
		// The error triggers a JSON upload to /logs. await polls until the server has recorded
		// that path, since received yields null before then.
		JSONObject report = new JSONObject(await(() -> servers.received.get("/logs")).get(0));
		assertEquals("player1", report.getString("username"));
		assertEquals(String.valueOf(Error.CLIENT_SUSPENDED.getCode()), report.getString("error_code"));
		// After the upload the files directory empties, metadata included.
		await(() -> app.getFilesDir().list().length == 0);
	}
}

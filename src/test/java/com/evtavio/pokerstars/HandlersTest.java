/*
 * Robolectric tests for the handlers the native library calls: analytics, ad attribution, the
 * in-app store, push messages, URL updates and glyph bitmaps. The analytics, attribution and
 * billing classes record what they receive in static lists (Tracker.hits, AdXConnect.events and
 * the ShadowAppStoreFacade lists), and the tests assert on those records rather than on network
 * traffic. The store test binds a local InAppBillingService in place of the store's billing
 * component, and plays each checkout through LauncherActivity by hand. The push and URL tests act
 * through the app singleton and the UrlResolver singleton.
 */
package com.evtavio.pokerstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.AdX.tag.AdXConnect;
import com.android.vending.billing.InAppBillingService;
import com.evtavio.casino.GLController;
import com.evtavio.pokerstars.appstore.AppStoreFacade;
import com.google.android.gms.analytics.Tracker;

import engine.ShadowAppStoreFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The handlers the library calls: analytics, ad attribution, store, push, urls, glyphs. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest
{
	@Test
	public void analyticsHitsCarryTheirFields()
	{
		// The recorded hits are static and shared between tests, so they are cleared first.
		Tracker.hits.clear();
		GoogleAnalyticsHandler._initTracker("UA-1");
		// The dimension set here is expected on the later screen hit as &cd2, next to the screen
		// name in &cd.
		GoogleAnalyticsHandler._setDimension(2, "gold");
		GoogleAnalyticsHandler._sendScreen("Lobby");
		GoogleAnalyticsHandler._sendEvent("table", "join", "holdem", 42);
		GoogleAnalyticsHandler._sendEvent("cashier", "open", "menu", 7);

		// Setting up the tracker and the dimension sends nothing, so only the screen view and the
		// two events make hits: 3.
		assertEquals(3, Tracker.hits.size());
		Map<String, String> screen = Tracker.hits.get(0);
		assertEquals("screenview", screen.get("&t"));
		assertEquals("Lobby", screen.get("&cd"));
		assertEquals("gold", screen.get("&cd2"));
		assertEquals("UA-1", screen.get("&tid"));
		assertEquals("event table join holdem 42", hit(Tracker.hits.get(1)));
		assertEquals("event cashier open menu 7", hit(Tracker.hits.get(2)));
	}

	private static String hit(Map<String, String> h)
	{
		// Formats an event hit as type, category, action, label and value, for example event table
		// join holdem 42.
		return h.get("&t") + " " + h.get("&ec") + " " + h.get("&ea") + " " + h.get("&el") + " " + h.get("&ev");
	}

	@Test
	public void adAttributionKeepsDeviceIdAndSendsEvents()
	{
		AdXConnect.events.clear();
		AdXHandler._initAdX();
		// The device id must be non-empty and the same on every call, and with no referral the
		// answer is an empty string, not null.
		String id = AdXHandler._getAdXDeviceID();
		assertFalse(id.isEmpty());
		assertEquals(id, AdXHandler._getAdXDeviceID());
		assertEquals("", AdXHandler._getAdXReferral());

		AdXHandler._AdXSendEvent("Launch", "android", "15");
		AdXHandler._AdXSendEvent("Sale", "currency", "EUR");
		// Each event is recorded in order as its three strings.
		assertEquals("Launch android 15|Sale currency EUR",
			String.join(" ", AdXConnect.events.get(0)) + "|" + String.join(" ", AdXConnect.events.get(1)));
	}

	@Test
	public void storeAnswersDetailsAndUnpaidThenPaidPurchases()
	{
		Context app = RuntimeEnvironment.getApplication();
		InAppBillingService billing = new InAppBillingService(app);
		billing.addProduct("chips_100", "100 chips", "A stack", "1.99");
		billing.addProduct("chips_500", "500 chips", "A big stack", "7.99");
		// Binds the local billing service for the store package's billing component, so the
		// facade's bindService reaches this object.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
		AppStoreFacade facade = new AppStoreFacade();

		// The unknown sku gone is dropped, and the details come back in request order: chips_500
		// first, then chips_100.
		facade._queryInAppStoreItemDetails(new String[] { "chips_500", "chips_100", "gone" });
		// The details are delivered through the main looper, so it is idled before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowAppStoreFacade.itemDetails.size());
		assertEquals("500 chips 7.99", ShadowAppStoreFacade.itemDetails.get(0).getTitle() + " " + ShadowAppStoreFacade.itemDetails.get(0).getPrice());
		assertEquals("chips_100", ShadowAppStoreFacade.itemDetails.get(1).getSku());

		// Nobody paid: the checkout comes back unpaid and the error reaches the engine.
		checkout(facade, billing, "chips_100");
		// The unpaid checkout records one error, 1, and no purchase.
		assertEquals("[1]", ShadowAppStoreFacade.purchaseErrors.toString());
		assertTrue(ShadowAppStoreFacade.purchases.isEmpty());

		// Paid: the receipt reaches the engine; committing lets the product be bought again.
		billing.pay("chips_100");
		checkout(facade, billing, "chips_100");
		assertEquals("chips_100", ShadowAppStoreFacade.purchases.get(0).getSku());
		facade._startPurchase("chips_100");
		// A second purchase of the owned, uncommitted product records a second error, 7, without a
		// new checkout.
		assertEquals("[1, 7]", ShadowAppStoreFacade.purchaseErrors.toString());
		// Committing frees the product, so after another payment a new checkout adds a second
		// purchase.
		facade._commitPurchase("chips_100");
		billing.pay("chips_100");
		checkout(facade, billing, "chips_100");
		assertEquals(2, ShadowAppStoreFacade.purchases.size());
	}

	private static void checkout(AppStoreFacade facade, InAppBillingService billing, String sku)
	{
		facade._startPurchase(sku);
		// The facade starts LauncherActivity, which in turn is expected to start the store's
		// purchase screen carrying the sku.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).create().get();
		assertEquals(sku, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku"));
		Intent result = billing.checkoutResult(sku);
		// Plays back the system's answer: RESPONSE_CODE 0 maps to RESULT_OK, and any other code,
		// or a missing one (defaulting to 6), maps to RESULT_CANCELED, sent with the request code
		// the facade put in the start intent.
		launcher.onActivityResult(start.getIntExtra("request", 0),
			result.getIntExtra("RESPONSE_CODE", 6) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
		// The launcher must finish after handling its one result.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void pushMessageIsPostedAsNotification()
	{
		Context app = RuntimeEnvironment.getApplication();
		// the engine, once started, has registered for push messages
		PokerStarsApp.getInstance().initEngine(false);
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
			.putExtra("message", "Your table is ready").putExtra("url", "https://tables.example/7"));
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// The push is the most recently posted notification, since others may already be showing.
		Notification shown = all.get(all.size() - 1);
		assertEquals("Your table is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Your table is ready", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(PokerStarsApp.getInstance()._getAppName(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// With a url, a tap opens that url with pushNotification set; the second message has no
		// url and opens the main action without that extra.
		Intent target = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("https://tables.example/7", target.getDataString());
		assertTrue(target.getBooleanExtra("pushNotification", false));

		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Freeroll starts"));
		all = shadowOf(manager).getAllNotifications();
		shown = all.get(all.size() - 1);
		assertEquals("Freeroll starts", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		target = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_MAIN, target.getAction());
		assertFalse(target.hasExtra("pushNotification"));
	}

	@Test
	public void pushMessageIsIgnoredWithoutToken()
	{
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(GCMIntentService.class).create().get()
			.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hi"));
		// Without initEngine there is no push token, so the message is dropped and nothing is
		// posted.
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	static class Listener extends GLController
	{
		/**
		 * Each update is recorded as one line, so a whole sequence can be compared as a list.
		 */
		final List<String> updates = new ArrayList<String>();

		@Override
		public void updateUrl(String handle, String protocol, String url)
		{
			updates.add(handle + " " + protocol + " " + url);
		}
	}

	@Test
	public void urlUpdateReachesEveryListener()
	{
		Listener first = new Listener();
		Listener second = new Listener();
		UrlResolver.getInstance().addListener(first);
		UrlResolver.getInstance().addListener(second);

		UrlResolver._update("game7", "https", "https://cdn.example/game7");
		UrlResolver._update("", "https", "https://cdn.example/none");
		UrlResolver._update("game8", "file", "/data/game8");
		// The update with an empty handle reaches no listener; the other two reach both listeners
		// in call order.
		assertEquals("[game7 https https://cdn.example/game7, game8 file /data/game8]", first.updates.toString());
		assertEquals(first.updates, second.updates);
	}

	/**
	 * Native graphics mode makes Robolectric draw real pixels, which the width and ink checks
	 * need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void glyphsAreRenderedAtTheirOwnWidth()
	{
		BmpFontSubst sans = new BmpFontSubst("sans", 24, false, false, false);
		Bitmap narrow = sans._createBitmap('i');
		Bitmap wide = sans._createBitmap('W');
		// Each glyph bitmap is exactly as wide as its measured character and as tall as the font's
		// height.
		assertEquals(sans._measureChar('i'), narrow.getWidth());
		assertEquals(sans._measureChar('W'), wide.getWidth());
		assertTrue(wide.getWidth() > narrow.getWidth());
		assertEquals(sans._getHeight(), wide.getHeight());
		// At least one pixel has non-zero colour, so the glyph was really drawn and not left
		// blank.
		assertTrue(hasInk(wide));
		// A zero-width character still gets a bitmap, one pixel wide.
		assertEquals(1, sans._createBitmap('\u200B').getWidth());

		// An asset font: the monospaced one gives both characters one width.
		BmpFontSubst mono = new BmpFontSubst("custom_monospace", 24, true, false, false);
		// In the monospaced font i and W measure the same, so W's bitmap is as wide as the measure
		// of i.
		assertEquals(mono._measureChar('i'), mono._createBitmap('W').getWidth());
		assertNotEquals(sans._measureChar('i'), mono._measureChar('i'));
	}

	private static boolean hasInk(Bitmap bitmap)
	{
		// Scans every pixel and masks off alpha, so only a bitmap whose colour bits are all zero
		// counts as empty.
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) != 0)
					return true;
		return false;
	}
}

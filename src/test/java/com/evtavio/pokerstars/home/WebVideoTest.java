/*
 * Robolectric tests for the web page and video screens. openPage() opens a page the way the app
 * does: it builds a front activity, asks the application object to start the web activity, then
 * builds a WebActivity from the intent it started. The test runtime has no real web or media
 * engine, so the tests call the shadow WebView and VideoView callbacks directly (progress, URL
 * override, prepared, error). They then check the loading dialog, the started intents and the
 * actions the engine recorded.
 */
package com.evtavio.pokerstars.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import engine.HomeData;

@RunWith(RobolectricTestRunner.class)
public class WebVideoTest
{
	@After
	public void tearDown()
	{
		HomeActivityTest.resetEngine();
	}

	static void idle()
	{
		// Moves the clock forward 100 ms and runs the tasks due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static boolean loadingShown(PokerStarsActivity activity)
	{
		// The loading indicator counts as shown exactly when its dialog fragment is in the
		// fragment manager.
		return activity.getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag("_loading")) != null;
	}

	/** The key listener the screen set on the view (the WebView's own key handling is not in the test runtime). */
	static View.OnKeyListener keyListener(View view)
	{
		// View keeps its listeners in an internal ListenerInfo object, so this reads that object
		// and then its key listener field. It returns null if no key listener was set.
		return ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(view, "getListenerInfo"), "mOnKeyListener");
	}

	/** Opens the page as the library does, from the screen in front. */
	static ActivityController<WebActivity> openPage(String url, boolean blockDialogs)
	{
		// A front activity must exist to start the page from. The started intent is taken from
		// that activity's shadow.
		PokerStarsActivity front = Robolectric.buildActivity(PokerStarsActivity.class).setup().get();
		// With the last argument true, the engine records "blockDialogs", which the first test
		// asserts.
		PokerStarsApp.getInstance()._startWebActivity(url, false, blockDialogs);
		Intent intent = shadowOf(front).getNextStartedActivity();
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

	@Test
	public void pageLoadsWithProgressAndGoesBack()
	{
		String rules = HomeData.url("mc_poker_rules");
		WebActivity page = openPage(rules, true).get();
		WebView web = page.webFragment.webView;
		ShadowWebView shadow = shadowOf(web);
		assertEquals(rules, shadow.getLastLoadedUrl());
		assertEquals("CardRoom", page.getTitle().toString());
		assertTrue(HomeData.actions.contains("blockDialogs"));

		// Progress 40 shows the loading dialog and progress 100 removes it.
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertTrue(loadingShown(page));
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(loadingShown(page));

		// A link loads in place; Back goes back in the page history (kept by the web engine), else leaves.
		String faq = HomeData.url("mc_faq");
		View.OnKeyListener back = keyListener(web);
		// With no history yet, the listener returns false, so Back is left to the activity and the
		// screen closes.
		assertFalse(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// True means the client handled the link itself and loaded it into the same view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, faq));
		assertEquals(faq, shadow.getLastLoadedUrl());
		assertEquals(faq, page.webFragment.getUrl());
		// Two history entries make canGoBack true, so Back now returns true and calls goBack once.
		shadow.pushEntryToHistory(rules);
		shadow.pushEntryToHistory(faq);
		assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadow.getGoBackInvocations());

		// The geolocation check reached the server: the page in front asks again.
		WebFragment.reportGeoLocation();
		idle();
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void contentShowsAndHistorySurvivesRecreation()
	{
		// The app starts this activity from its own context, so the intent is read from the
		// application's shadow.
		PokerStarsApp.getInstance()._displayWebContent("<p>Hello</p>");
		Intent intent = shadowOf(PokerStarsApp.getInstance()).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// HTML content is loaded with loadDataWithBaseURL, not as a URL.
		assertEquals("<p>Hello</p>", shadowOf(page.webFragment.webView).getLastLoadDataWithBaseURL().data);
		assertFalse(HomeData.actions.contains("blockDialogs"));

		ActivityController<WebActivity> controller = openPage(HomeData.url("mc_about"), false);
		WebView web = controller.get().webFragment.webView;
		shadowOf(web).pushEntryToHistory(HomeData.url("mc_about"));
		shadowOf(web).pushEntryToHistory(HomeData.url("mc_faq"));
		// recreate() saves and restores the instance state. canGoBack staying true shows the
		// WebView history was restored.
		controller.recreate();
		assertTrue(controller.get().webFragment.webView.canGoBack());
	}

	@Test
	public void mailAndVideoLinksLeaveThePage()
	{
		WebActivity page = openPage(HomeData.url("mc_about"), false).get();
		WebView web = page.webFragment.webView;
		// A mailto link becomes an ACTION_SEND intent: the address goes to EXTRA_EMAIL and the
		// subject query parameter goes to EXTRA_SUBJECT.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com?subject=Hi");
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The extension is upper case, yet the link still goes to VideoActivity.
		String video = "file:///android_asset/web/Intro.OGG";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video);
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video, play.getStringExtra("url"));
	}

	@Test
	public void videoPlaysStopsAndCloses()
	{
		String url = HomeData.url("mc_tutorial");
		PokerStarsApp.getInstance().showVideo(url);
		Intent intent = shadowOf(PokerStarsApp.getInstance()).getNextStartedActivity();
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		VideoFragment fragment = (VideoFragment) player.getSupportFragmentManager().findFragmentById(R.id.videofragment);
		ShadowVideoView video = shadowOf(fragment.videoView);
		assertEquals(url, video.getVideoURIString());
		// The video is in the START state as soon as its URL is set. The loading dialog stays
		// until onPrepared.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(loadingShown(player));
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(loadingShown(player));

		// Back stops playback but returns false, and the activity does not finish yet.
		assertFalse(keyListener(fragment.videoView).onKey(fragment.videoView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertFalse(player.isFinishing());
		// A playback error closes the player screen.
		video.getOnErrorListener().onError(null, 1, 0);
		assertTrue(player.isFinishing());
	}
}

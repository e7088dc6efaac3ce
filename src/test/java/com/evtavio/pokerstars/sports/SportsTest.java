/*
 * Tests the sports lobby screen under Robolectric: the page its web view loads, the login script
 * sent once that page finishes, the focus flag, how links are handled, opening a section by
 * hashtag, reuse of one web view across screen instances, and closing when sports is off. Every
 * test starts with a logged-in user and sports enabled from setUp. tearDown clears the static
 * state in Engine, V2Data, CasinoData and ShadowSportsLibManager so that no page or flag carries
 * into the next test.
 */
package com.evtavio.pokerstars.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.v2.HomeActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import engine.CasinoData;
import engine.Engine;
import engine.ShadowSportsLibManager;
import engine.V2Data;

/**
 * The sports screen: the page the library resolves, with its section, kept across screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsTest
{
	@Before
	public void setUp()
	{
		// Every test begins logged in with sports switched on; closesWhenSportsDisabled turns the
		// flag off again before it opens the screen.
		Engine.user = "bob";
		V2Data.sportsAvailable = true;
	}

	@After
	public void tearDown()
	{
		Engine.reset();
		V2Data.reset();
		CasinoData.reset();
		ShadowSportsLibManager.reset();
	}

	static ActivityController<SportsLobbyActivity> open(String hashtag)
	{
		Intent intent = new Intent(PokerStarsApp.getInstance(), SportsLobbyActivity.class);
		// With no hashtag, no extra is set and the plain SPORTS_URL loads; with "live" the screen
		// loads SPORTS_URL + "/#live", as hashtagOpensSection checks.
		if (hashtag != null)
			intent.putExtra("hashtag", hashtag);
		ActivityController<SportsLobbyActivity> controller = Robolectric.buildActivity(SportsLobbyActivity.class, intent).setup();
		// Idling the main looper for 100 ms lets work posted during setup, such as the page load,
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return controller;
	}

	static WebView page(SportsLobbyActivity activity)
	{
		// The web view is expected as the first child of content_frame; the cast fails if another
		// view sits there first.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
	}

	@Test
	public void showsResolvedPageAndLogsIn()
	{
		// The home screen's sports tile is clicked and the intent it started is replayed, so the
		// screen opens exactly as a user reaches it.
		HomeActivityV2 home = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
		home.findViewById(R.id.sportsContainer).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SportsLobbyActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SportsLobbyActivity> sports = Robolectric.buildActivity(SportsLobbyActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WebView web = page(sports.get());
		assertEquals("TXTCLI_Sports", sports.get().getTitle().toString());
		assertEquals(CasinoData.SPORTS_URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().endsWith(" (PSWebCashierEmbedded)"));
		// Focus stays false until the page reports it has finished loading.
		assertFalse(CasinoData.sportsFocus);

		// Once the page has loaded the library logs it in and is told the screen has focus.
		shadowOf(web).getWebViewClient().onPageFinished(web, CasinoData.SPORTS_URL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The expected token is computed with CasinoData.token for the user set in setUp, so the
		// script matches only if the library logged in that user.
		assertEquals("javascript:sports.login({u:'bob',token:'" + CasinoData.token("bob") + "'})", shadowOf(web).getLastLoadedUrl());
		assertTrue(CasinoData.sportsFocus);
		// Pausing the screen clears the focus flag again.
		sports.pause();
		assertFalse(CasinoData.sportsFocus);
		// Links go to the library first.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/live"));
		// shouldOverrideUrlLoading returned false, so the web view loads the link itself, but the
		// URL was first recorded in sportsLinks.
		assertEquals("[https://127.0.0.1/live]", CasinoData.sportsLinks.toString());
	}

	@Test
	public void hashtagOpensSection()
	{
		assertEquals(CasinoData.SPORTS_URL + "/#live", shadowOf(page(open("live").get())).getLastLoadedUrl());
	}

	@Test
	public void comingBackKeepsPageWithoutReload()
	{
		ActivityController<SportsLobbyActivity> first = open(null);
		WebView web = page(first.get());
		// The first screen is only paused and stopped, not destroyed, so its web view can be
		// handed on to the next screen.
		first.pause().stop();
		ActivityController<SportsLobbyActivity> second = open("football");
		// The second screen gets the same WebView object, and its last URL is still the plain one:
		// the hashtag did not trigger a reload or a section load.
		assertSame(web, page(second.get()));
		assertEquals(CasinoData.SPORTS_URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void closesWhenSportsDisabled()
	{
		V2Data.sportsAvailable = false;
		// With sports unavailable, the screen finishes during setup.
		assertTrue(open(null).get().isFinishing());
	}
}

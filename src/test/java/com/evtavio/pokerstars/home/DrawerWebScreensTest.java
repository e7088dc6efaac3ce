/*
 * Checks the web screens reached from the app: each loads its page from HomeData, and its home
 * button toggles the drawer. The cashier also plays a loading movie until its page finishes
 * loading, and meanwhile it rotates marketing lines. Screens that the app starts itself, through
 * openCashier and openFreemium, are built from the next started intent. The others are built from
 * a hand-made intent with an optional url extra. tearDown resets the engine data shared with
 * HomeActivityTest.
 */
package com.evtavio.pokerstars.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import engine.HomeData;
import engine.V2Data;

@RunWith(RobolectricTestRunner.class)
public class DrawerWebScreensTest
{
	/**
	 * These are the three marketing lines the cashier cycles through, in display order; the first
	 * one shown may be any of them.
	 */
	static final List<String> LINES = Arrays.asList("TXTMOB_Millions_of_hands_dealt_every__ELL", "TXTMOB_ExclusiveX_exciting_multi_play_ELL", "TXTMOB_Available_on_mobileX_tabletX_a_ELL");

	@After
	public void tearDown()
	{
		HomeActivityTest.resetEngine();
		V2Data.reset();
	}

	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The screen the app started (as openCashier/openFreemium do), opened from its intent. */
	static WebActivity startedScreen(Class<? extends WebActivity> type)
	{
		// The idle lets the posted start happen before its intent is read; the assertion fails if
		// a different screen was started.
		idle(100);
		Intent intent = shadowOf(PokerStarsApp.getInstance()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static WebActivity open(Class<? extends WebActivity> type, String url)
	{
		Intent intent = new Intent(PokerStarsApp.getInstance(), type);
		// Without a url extra the screen loads its own page, as IceActivity does in the first
		// test.
		if (url != null)
			intent.putExtra("url", url);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static CashierActivity cashier()
	{
		PokerStarsApp.getInstance().openCashier();
		return (CashierActivity) startedScreen(CashierActivity.class);
	}

	static PYRLoadingMovieFragment movie(WebActivity screen)
	{
		// Returns null once the movie fragment has been removed.
		return (PYRLoadingMovieFragment) screen.getSupportFragmentManager().findFragmentByTag("loading_movie_fragment");
	}

	@Test
	public void eachScreenShowsItsPageWithTheDrawer()
	{
		PokerStarsApp.getInstance().openFreemium();
		WebActivity[] screens = { cashier(), startedScreen(FreemiumActivity.class), open(IceActivity.class, null), open(IceLeaderBoardsActivity.class, null), open(ChatActivity.class, "file:///android_asset/web/chat.html"), open(VipStoreActivity.class, "file:///android_asset/web/vipstore.html") };
		// Page names pair with screens by index; the cashier and freemium screens share one page.
		String[] pages = { "mc_cashier", "mc_cashier", "mc_ice", "mc_ice_leaderboards", "chat", "vipstore" };
		for (int i = 0; i < screens.length; i++)
		{
			WebView web = screens[i].webFragment.webView;
			// The shadow reports the last URL loaded into the fragment's WebView.
			assertEquals(HomeData.url(pages[i]), shadowOf(web).getLastLoadedUrl());
			// the home button opens and closes the drawer
			View drawer = screens[i].findViewById(R.id.drawer);
			// The drawer starts hidden, and each home press flips it.
			assertEquals(View.GONE, drawer.getVisibility());
			assertTrue(screens[i].onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			assertEquals(View.VISIBLE, drawer.getVisibility());
			screens[i].onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertEquals(View.GONE, drawer.getVisibility());
		}
	}

	@Test
	public void cashierLoadingMovieShowsThenHides()
	{
		CashierActivity cashier = cashier();
		PYRLoadingMovieFragment movie = movie(cashier);
		assertNotNull(movie);
		VideoView video = (VideoView) cashier.findViewById(R.id.video_view);
		ShadowVideoView shadowVideo = shadowOf(video);
		// The movie comes from a raw resource, so its URI ends with the resource id.
		assertTrue(shadowVideo.getVideoURIString().endsWith("/" + R.raw.single_tablethuntersmovie1280x720));
		// Preparation is fired by hand through the registered listener, after which the video must
		// be playing.
		shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());

		// the open drawer hides the video, drawn above every view; closing it shows it again
		cashier.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(View.INVISIBLE, video.getVisibility());
		cashier.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, video.getVisibility());

		// the page has loaded: the movie stops and goes
		WebView web = cashier.webFragment.webView;
		// Progress below 100 leaves the movie in place. At 100 the video is paused, the fragment
		// is removed and the video view is gone.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		idle(100);
		assertNotNull(movie(cashier));
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle(100);
		assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
		assertNull(movie(cashier));
		assertNull(cashier.findViewById(R.id.video_view));
	}

	@Test
	public void marketingLineChangesOverTime()
	{
		CashierActivity cashier = cashier();
		idle(100);
		TextView line = (TextView) cashier.findViewById(R.id.marketing_msg);
		String first = line.getText().toString();
		int at = LINES.indexOf(first);
		assertTrue(at >= 0);
		for (int i = 1; i <= 3; i++)
		{
			// Each MESSAGE_DELAY of fake time moves on by one line, wrapping round. If the first
			// line is at index 2, the next lines are at 0, 1 and 2.
			idle(MarketingMessageTask.MESSAGE_DELAY);
			assertEquals(LINES.get((at + i) % 3), line.getText().toString());
		}

		// once the movie is stopped the line stays
		movie(cashier).stopMovie();
		idle(3 * MarketingMessageTask.MESSAGE_DELAY);
		assertEquals(first, line.getText().toString());
	}
}

/*
 * Drives the casino screens under Robolectric in landscape, starting from an app that is already
 * signed in and has the casino library started in setUp. Each test opens the lobby or a game from
 * the intent the application recorded. It calls the WebView client's callbacks itself and checks
 * the javascript: URLs the app loads into the page, plus what the engine test doubles record.
 * openLobby chains nextStarted and pageLoaded, and startGame follows a link read from the lobby
 * asset page, so it needs openLobby first. Static state in Engine, V2Data and the shadows is reset
 * after each test.
 */
package com.evtavio.pokerstars.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evtavio.casino.CasinoEngine;
import com.evtavio.casino.CasinoFacade;
import com.evtavio.casino.GameGLSurfaceView;
import com.evtavio.casino.GameHolder;
import com.evtavio.casino.GameRenderer;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.CashierActivity;
import com.evtavio.pokerstars.home.FreemiumActivity;
import com.evtavio.pokerstars.v2.HomeActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import engine.CasinoData;
import engine.Engine;
import engine.ShadowCasinoEngine;
import engine.ShadowUIDispatcher;
import engine.V2Data;

/**
 * The casino as a new user meets it: the library starts it, the lobby page opens, its links start
 * web and native games, Back closes them, the banner comes and goes, the cashier opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CasinoTest
{
	/**
	 * Every command the app sends to a casino page is loaded as a javascript: URL, so tests
	 * compare getLastLoadedUrl with this prefix followed by the call.
	 */
	static final String JS = "javascript:casino.clb.getAppRef().";

	PokerStarsApp app;
	ActivityController<CasinoLobbyActivity> lobby;
	/**
	 * The lobby's page view is the first child of its content frame; openLobby or the test sets it
	 * before any link is followed.
	 */
	WebView lobbyView;

	@Before
	public void setUp()
	{
		app = PokerStarsApp.getInstance();
		// The user name the engine double reports; the lobby's login command and the auxiliary
		// token are both built from it.
		Engine.user = "alice";
		// Marks the session as authenticated before the library starts; lobbyNeedsASignedInUser
		// sets it back to false to see the lobby refuse.
		ReflectionHelpers.callInstanceMethod(app, "_setAuthenticated", ClassParameter.from(boolean.class, true));
		// The library starts the casino on the main thread: session mode 1, server 2, display 0.
		ReflectionHelpers.callStaticMethod(CasinoLibManager.class, "_start", ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0));
	}

	@After
	public void tearDown()
	{
		// These static stores outlive a test instance, so without the reset one test's games,
		// errors or flags would show up in the next.
		Engine.reset();
		V2Data.reset();
		ShadowCasinoEngine.reset();
		ShadowUIDispatcher.reset();
	}

	static void idle()
	{
		// Runs the main-looper work that falls due within the next 100 ms, which is enough for
		// posted Runnables but not for longer delays such as the banner timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The href of a link of a local casino page, as the page's WebView would follow it. */
	static String link(String page, String id) throws Exception
	{
		// Reads the page from the source assets by a relative path, so the tests expect the module
		// root as working directory.
		String html = new String(Files.readAllBytes(Paths.get("src/main/assets/casino", page)), StandardCharsets.UTF_8);
		// The id is followed directly by href in the same tag, both double-quoted; the id goes
		// into the pattern unescaped, so it must be plain text.
		Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
		assertTrue(m.find());
		// Attribute values carry escaped ampersands, so "id=1&amp;gt=101" becomes "id=1&gt=101",
		// as WebView would hand it to the client.
		return m.group(1).replace("&amp;", "&");
	}

	/** The page in the view has loaded, as WebView tells its client. */
	static void pageLoaded(WebView view)
	{
		// Nothing calls the client here unless the test does, so a finished load is replayed as
		// onPageStarted then onPageFinished for the last loaded URL, in the order a real load
		// reports them.
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		idle();
	}

	static boolean follow(WebView view, String url)
	{
		// True means the client handled the URL itself, for example by starting a screen; false
		// lets the WebView load it in place.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	static View content(android.app.Activity activity)
	{
		return ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
	}

	Intent nextStarted(Class<?> type)
	{
		// Each call takes one intent off the recorded queue, so a later assertNull proves that
		// nothing more was started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Started from the application, so in a task of its own.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return intent;
	}

	/** Casino button: the lobby screen with its page loaded. */
	void openLobby()
	{
		CasinoLibManager.getInstance().openCasinoScreen();
		// setup runs the activity through create, start and resume with the intent the library
		// started.
		lobby = Robolectric.buildActivity(CasinoLobbyActivity.class, nextStarted(CasinoLobbyActivity.class)).setup();
		lobbyView = (WebView) content(lobby.get());
		pageLoaded(lobbyView);
	}

	/** A lobby link: the game screen the library opens for it. */
	ActivityController<CasinoGameActivity> startGame(String id) throws Exception
	{
		// The client must intercept the lobby link; idle lets the library's posted game start run
		// before the intent is taken.
		assertTrue(follow(lobbyView, link("lobby.html", id)));
		idle();
		return Robolectric.buildActivity(CasinoGameActivity.class, nextStarted(CasinoGameActivity.class)).setup();
	}

	@Test
	public void libraryStartsTheCasino()
	{
		assertNotNull(CasinoLibManager.getInstance());
		assertTrue(CasinoEngine.isReady());
		assertTrue(new File(app.getExternalFilesDir(null), "casinolib.cfg").isFile());
		// The values 1, 2 and 0 given to _start come back as [2, 1, 0], so the stored order
		// differs from the call's argument order.
		assertEquals("[2, 1, 0]", Arrays.toString(CasinoData.settings)); // server, session, display
	}

	@Test
	public void lobbyShowsPageThenLogsIn()
	{
		// Set before the home screen is built, so that screen sees the casino as available when
		// its container is clicked.
		V2Data.casinoAvailable = true;
		Robolectric.buildActivity(HomeActivityV2.class).setup().get().findViewById(R.id.casinoContainer).performClick();
		lobby = Robolectric.buildActivity(CasinoLobbyActivity.class, nextStarted(CasinoLobbyActivity.class)).setup();
		lobbyView = (WebView) content(lobby.get());
		assertTrue(CasinoData.casinoShown);
		assertEquals("TXTCLI_Casino", lobby.get().getTitle().toString());
		// Before the page finishes, the lobby URL asks for lgon=1; _configureLobby later reloads
		// it with lgon=0.
		assertEquals(CasinoData.SITE + "lobby.html?lang=en&tablet=false&lgon=1", shadowOf(lobbyView).getLastLoadedUrl());
		// The loading movie stays until onPageFinished; the next block shows it removed.
		assertNotNull(lobby.get().getSupportFragmentManager().findFragmentByTag("loading_movie_fragment"));

		pageLoaded(lobbyView);
		assertNull(lobby.get().getSupportFragmentManager().findFragmentByTag("loading_movie_fragment"));
		assertTrue(CasinoFacade.isLobbyLoaded() && CasinoLibManager.isLobbyOpened());
		// Login is sent only after the page reports finished and carries the user plus the token
		// CasinoData derives for that user.
		assertEquals(JS + "login({h:'127.0.0.1',site:'casino',platform:'4',u:'alice',token:'" + CasinoData.token("alice") + "'})", shadowOf(lobbyView).getLastLoadedUrl());
		assertEquals("aux-alice", CasinoData.auxToken);

		// Leaving and coming back shows the same page; no second loading movie.
		lobby.pause().stop().start().resume();
		// Stop and start keep the same WebView, so the page is not reloaded; resume sends only the
		// money setting, 0 while play money is off.
		assertSame(lobbyView, content(lobby.get()));
		assertNull(lobby.get().getSupportFragmentManager().findFragmentByTag("loading_movie_fragment"));
		assertEquals(JS + "configure({moneyo:'0'});", shadowOf(lobbyView).getLastLoadedUrl());
	}

	@Test
	public void lobbyNeedsASignedInUser()
	{
		ReflectionHelpers.callInstanceMethod(app, "_setAuthenticated", ClassParameter.from(boolean.class, false));
		CasinoLibManager.getInstance().openCasinoScreen();
		// Without an authenticated session the lobby finishes itself during setup.
		assertTrue(Robolectric.buildActivity(CasinoLobbyActivity.class, nextStarted(CasinoLobbyActivity.class)).setup().get().isFinishing());
	}

	@Test
	public void webGameFromLobbyAndBack() throws Exception
	{
		openLobby();
		ActivityController<CasinoGameActivity> game = startGame("roulette");
		// The roulette link becomes game 1 in the "game" extra; 0 is the default when the extra is
		// missing.
		assertEquals(1, game.get().getIntent().getIntExtra("game", 0));
		WebView gameView = (WebView) content(game.get());
		assertEquals(CasinoData.SITE + "game.html?id=1&gt=101", shadowOf(gameView).getLastLoadedUrl());
		assertEquals(1, CasinoData.focusedGame);

		// Back blanks the page with about:blank, finishes the screen and tells the library the
		// game is closed.
		game.get().onBackPressed();
		idle();
		assertTrue(game.get().isFinishing());
		assertEquals("about:blank", shadowOf(gameView).getLastLoadedUrl());
		assertFalse(CasinoLibManager.getInstance().isGameOpen());
		// The lobby is in front again and stays there.
		lobby.pause().resume();
		// Resuming the lobby starts no other screen, so it stays in front.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertSame(lobbyView, content(lobby.get()));
	}

	@Test
	public void nativeGameRunsInGLView() throws Exception
	{
		openLobby();
		ActivityController<CasinoGameActivity> game = startGame("slots");
		GameGLSurfaceView glView = (GameGLSurfaceView) content(game.get());
		assertSame(glView, GameHolder.controller.glView);
		// The GL view's renderer field is read by reflection to show the game drew through a
		// GameRenderer.
		assertTrue(ReflectionHelpers.getField(glView, "mRenderer") instanceof GameRenderer);

		// Back closes the game on the GL thread.
		game.get().onBackPressed();
		// Closing happens on the GL thread, off the main looper, so the test polls up to 300 times
		// 10 ms, about 3 s, idling each time to run what that thread posts back.
		for (int i = 0; i < 300 && !game.get().isFinishing(); i++)
		{
			Thread.sleep(10);
			idle();
		}
		assertTrue(game.get().isFinishing());
		assertTrue(CasinoData.games.isEmpty());
		game.pause().stop().destroy();
		// Only destroying the screen clears the holder's view reference; finishing alone leaves it
		// set.
		assertNull(GameHolder.controller.glView);
	}

	@Test
	public void attentionBannerComesAndGoes() throws Exception
	{
		openLobby();
		CasinoGameActivity game = startGame("roulette").get();
		ImageView icon = (ImageView) game.findViewById(R.id.poker_table);
		View banner = game.findViewById(R.id.notification_message);
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// Attention on for game 1 shows the banner and switches the drawer icon to its "on"
		// drawable.
		CasinoEngine.getInstance()._onUserAttentionRequired(true, 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(R.drawable.drawer_open_notification_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(CasinoLibManager.isAttentionEnabled());

		// Turning attention off switches the icon at once, but the banner hides only after six
		// seconds of looper time have run.
		CasinoEngine.getInstance()._onUserAttentionRequired(false, 1);
		assertEquals(R.drawable.drawer_open_notification_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(CasinoLibManager.isAttentionEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void cashierFromGamePage() throws Exception
	{
		openLobby();
		WebView gameView = (WebView) content(startGame("roulette").get());
		assertTrue(follow(gameView, link("game.html", "cashier")));
		idle();
		// The game page's cashier link starts the cashier screen from the application.
		assertEquals(CashierActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A link to another game opens that game.
		assertTrue(follow(gameView, link("game.html", "another")));
		idle();
		// A link to another game starts a new game screen with id 2 rather than reusing the
		// current one.
		assertEquals(2, nextStarted(CasinoGameActivity.class).getIntExtra("game", 0));
		// Pages of the game site stay in the game.
		assertFalse(follow(gameView, CasinoData.SITE + "game.html?id=1&gt=101#rules"));
	}

	@Test
	public void lobbyCommandsFromLibraryAndPage() throws Exception
	{
		openLobby();
		CasinoLibManager manager = CasinoLibManager.getInstance();
		// Configuring with 1 reloads the lobby page with lgon=0 instead of sending a script call.
		ReflectionHelpers.callInstanceMethod(manager, "_configureLobby", ClassParameter.from(int.class, 1));
		assertEquals(CasinoData.SITE + "lobby.html?lang=en&tablet=false&lgon=0", shadowOf(lobbyView).getLastLoadedUrl());
		ReflectionHelpers.callInstanceMethod(manager, "_requestHandHistory", ClassParameter.from(String.class, "42"));
		assertEquals(JS + "getHandHistory(42);", shadowOf(lobbyView).getLastLoadedUrl());
		// A relocation request from the engine becomes a call that resumes the game at table 7.
		CasinoEngine.getInstance()._requestRelocation(7L);
		assertEquals(JS + "resumeGameByTableID(7);", shadowOf(lobbyView).getLastLoadedUrl());

		// Keep-alive: the timer's task pings the page from the UI thread.
		Runnable keepAlive = ReflectionHelpers.callConstructor(Class.forName("com.evtavio.casino.KeepAliveTask").asSubclass(Runnable.class),
				ClassParameter.from(CasinoEngine.class, CasinoEngine.getInstance()));
		// The task runs on a plain thread as a timer would; the ping reaches the page only after
		// idle, so the task posts it to the main thread.
		Thread timer = new Thread(keepAlive);
		timer.start();
		timer.join();
		idle();
		assertEquals(JS + "ping()", shadowOf(lobbyView).getLastLoadedUrl());

		// Play money chosen on the page is told to the library and sent again when the lobby shows.
		assertTrue(follow(lobbyView, link("lobby.html", "playmoney")));
		// The page's play-money link is intercepted and stored in the library's data.
		assertTrue(CasinoData.playMoney);
		lobby.pause().stop().start();
		// Start alone, without resume, resends the setting, now moneyo 1 after the link.
		assertEquals(JS + "configure({moneyo:'1'});", shadowOf(lobbyView).getLastLoadedUrl());
	}

	@Test
	public void logoutClosesAllGames() throws Exception
	{
		openLobby();
		CasinoGameActivity game = startGame("roulette").get();
		// reset sends logout to the lobby page at once, while closing the open games needs the
		// looper to run.
		CasinoLibManager.getInstance().reset();
		assertEquals(JS + "logout()", shadowOf(lobbyView).getLastLoadedUrl());
		idle();
		assertTrue(CasinoData.games.isEmpty());
		assertTrue(game.isFinishing());
	}

	@Test
	public void libraryHandlers() throws Exception
	{
		CasinoEngine engine = CasinoEngine.getInstance();
		engine._onError(5, false, 9);
		engine._onOpenWebLink(3);
		// The error handler records only the code 5, and the web link handler records its id 3.
		assertEquals("[5] [3]", CasinoData.errors + " " + CasinoData.links);
		engine._onOpenCashier(true);
		// With true, the cashier request starts the freemium screen.
		assertEquals(FreemiumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(CasinoLibManager.getInstance(), "_setSound", ClassParameter.from(boolean.class, false));
		assertFalse(CasinoData.sound);

		ReflectionHelpers.callInstanceMethod(engine, "_setUserString", ClassParameter.from(String.class, "seen"), ClassParameter.from(String.class, "yes"));
		assertEquals("yes", ReflectionHelpers.callInstanceMethod(engine, "_getUserString", ClassParameter.from(String.class, "seen")));
		// User strings are kept per key; a key never set reads back as null.
		assertNull(ReflectionHelpers.callInstanceMethod(engine, "_getUserString", ClassParameter.from(String.class, "other")));

		// The library asks from its own thread to run on the UI thread.
		Object dispatcher = ReflectionHelpers.getStaticField(Class.forName("com.evtavio.casino.UIDispatcher"), "instance");
		// The dispatcher is called from a second thread; nothing runs until the main looper is
		// idled, and then exactly one run is recorded.
		Thread thread = new Thread(() -> ReflectionHelpers.callInstanceMethod(dispatcher, "_invokeFromUIThread"));
		thread.start();
		thread.join();
		assertTrue(CasinoData.uiRuns.isEmpty());
		idle();
		assertEquals("[true]", CasinoData.uiRuns.toString());
	}
}

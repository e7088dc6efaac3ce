/*
 * Exercises the home screen against the static engine data classes. It covers login and logout
 * through the engine's LOGIN dialog, buttons that start other screens, the play or browse switch
 * driven by the item count, licence-dependent account links, the rotating banner and menu, and
 * deep links. Engine callbacks such as _itemCountUpdated, _loginStateUpdated and _setAuthenticated
 * are reached by reflection. The helpers build the screen, idle the main looper and read the next
 * started intent; DrawerWebScreensTest uses them too.
 */
package com.evtavio.pokerstars.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.browse.BrowseActivity;
import com.evtavio.pokerstars.browse.SearchActivity;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.advanced.BackendDialog;
import com.evtavio.pokerstars.lobby.LobbyActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import engine.Engine;
import engine.HomeData;
import engine.LobbyData;
import engine.RoomData;
import engine.ShadowBackendDialog;
import engine.ShadowRoomActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	/** The engine stand-in's state is static: every test of this area starts from a fresh engine. */
	@After
	public void tearDown()
	{
		resetEngine();
	}

	/**
	 * Clears the home, lobby, engine, room and backend dialog records; DrawerWebScreensTest calls
	 * it as well.
	 */
	static void resetEngine()
	{
		HomeData.reset();
		LobbyData.reset();
		Engine.reset();
		ShadowRoomActivity.reset();
		ShadowBackendDialog.reset();
	}

	static void idle()
	{
		// Runs main-looper work that falls due within 100 ms of fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static HomeActivity open()
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The idle lets work posted while the screen starts run before tests look at it.
		idle();
		return home;
	}

	/** The LOGIN dialog the engine opened on the screen: the user types the id and presses OK. */
	static BackendDialog typeLogin(FragmentActivity screen, String user)
	{
		idle();
		// The fragment tag joins the login layout id and the engine's last dialog id, so this
		// finds the login dialog the engine most recently opened.
		BackendDialog dialog = (BackendDialog) screen.getSupportFragmentManager().findFragmentByTag("_dialog_" + R.layout.dialog_login + "_" + HomeData.lastDialog + "_");
		((TextView) dialog.getView().findViewWithTag("userid")).setText(user);
		dialog.getView().findViewWithTag("ok").performClick();
		// Five idles, 500 ms in all, let the OK reach the engine and the dialog be dismissed or
		// kept.
		for (int i = 0; i < 5; i++)
			idle();
		return dialog;
	}

	static String started(android.app.Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call consumes one intent, so it reads the next start. It returns null when nothing
		// was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static boolean loadingShown(HomeActivity home)
	{
		return home.getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag("_loading")) != null;
	}

	@Test
	public void loginShowsEachUserAndLogoutReturns()
	{
		HomeActivity home = open();
		View login = home.findViewById(R.id.login), logout = home.findViewById(R.id.logout);
		TextView stat = (TextView) home.findViewById(R.id.stat);
		login.performClick();
		// An empty user id is refused: the dialog stays and nobody is logged in.
		assertTrue(typeLogin(home, "").isAdded());
		assertFalse(PokerStarsApp.getInstance().isAuthenticated());
		// The first login dialog was opened by the click above. The second user needs a new click,
		// because logout has shown the button again.
		for (String user : new String[] { "alice", "bob" })
		{
			if (user.equals("bob"))
				login.performClick();
			assertFalse(typeLogin(home, user).isAdded());
			assertTrue(PokerStarsApp.getInstance().isAuthenticated());
			assertEquals(View.GONE, login.getVisibility());
			// The status line shows the typed id in upper case.
			assertEquals(user.toUpperCase(), stat.getText().toString());
			logout.performClick();
			idle();
			assertFalse(PokerStarsApp.getInstance().isAuthenticated());
			assertEquals(View.VISIBLE, login.getVisibility());
			assertEquals(View.GONE, logout.getVisibility());
		}
	}

	@Test
	public void buttonsLeadToTheirScreens()
	{
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		idle();
		assertEquals(LobbyData.criteriaString(), ((TextView) home.findViewById(R.id.criteria)).getText().toString());
		// ids and screens pair by index; criteria and lobby both start LobbyActivity.
		int[] ids = { R.id.criteria, R.id.lobby, R.id.browse, R.id.search, R.id.more };
		Class<?>[] screens = { LobbyActivity.class, LobbyActivity.class, BrowseActivity.class, SearchActivity.class, SettingsActivity.class };
		for (int i = 0; i < ids.length; i++)
		{
			home.findViewById(ids[i]).performClick();
			// started consumes the intent, so each check sees only the screen started by the click
			// just made.
			assertEquals(screens[i].getName(), started(home));
		}
		// The room button is on only while a table is open: Play has the engine open one.
		assertFalse(home.findViewById(R.id.room).isEnabled());
		home.findViewById(R.id.play).performClick();
		idle();
		assertEquals(RoomActivity.class.getName(), started(home));
		// Only after pause and resume is the room button enabled, because the table Play opened is
		// seen then.
		controller.pause().resume();
		assertTrue(home.findViewById(R.id.room).isEnabled());
		home.findViewById(R.id.room).performClick();
		assertEquals(RoomActivity.class.getName(), started(home));
	}

	@Test
	public void itemCountShowsPlayOrBrowse()
	{
		HomeActivity home = open();
		View play = home.findViewById(R.id.play), browse = home.findViewById(R.id.browse);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertTrue(play.isEnabled());
		assertEquals(View.GONE, browse.getVisibility());
		// After the update with 2 and 0, play is hidden and browse is shown, but browse stays
		// disabled.
		ReflectionHelpers.callInstanceMethod(home, "_itemCountUpdated", ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0));
		assertEquals(View.GONE, play.getVisibility());
		assertEquals(View.VISIBLE, browse.getVisibility());
		assertFalse(browse.isEnabled());
	}

	@Test
	public void accountLinksFollowTheLicence()
	{
		HomeActivity home = open();
		// The visibilities below are those for the NET licence resource: the account link is shown
		// and the responsible link is hidden.
		assertEquals("NET", home.getString(R.string.license));
		View account = home.findViewById(R.id.needaccount);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.responsible).getVisibility());

		// The click disables the link and shows the loading dialog until the engine answers, one
		// idle later.
		account.performClick();
		assertFalse(account.isEnabled());
		assertTrue(loadingShown(home));
		idle();
		// The engine opened the account creation and took the progress away.
		assertTrue(account.isEnabled());
		assertFalse(loadingShown(home));

		// The view is GONE, but performClick still runs its listener, which starts WebActivity
		// with the local page.
		home.findViewById(R.id.responsible).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/web/mc_responsible.html", web.getStringExtra("url"));

		// Both the app's authenticated flag and the screen's login callback are set, as a login
		// does; the account link then hides.
		ReflectionHelpers.callInstanceMethod(PokerStarsApp.getInstance(), "_setAuthenticated", ClassParameter.from(boolean.class, true));
		ReflectionHelpers.callInstanceMethod(home, "_loginStateUpdated", ClassParameter.from(boolean.class, true));
		assertEquals(View.GONE, account.getVisibility());
	}

	@Test
	public void bannerRotatesAndMenuLeaves()
	{
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ImageView pro = (ImageView) home.findViewById(R.id.pro);
		// Each run of switchTask shows logoTransitions[frameIndex] and then advances frameIndex
		// modulo 3. The runs show 0, 1 and 2 and leave frameIndex back at 0.
		assertSame(home.logoTransitions[0], pro.getDrawable());
		for (int frame = 0; frame < 3; frame++)
		{
			home.refreshTask.switchTask.run();
			assertSame(home.logoTransitions[frame], pro.getDrawable());
		}
		assertEquals(0, home.frameIndex);
		// Pausing drops refreshTask, so the banner does not rotate while the screen is paused.
		controller.pause();
		assertNull(home.refreshTask);
		controller.resume();

		Menu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		// The home item finishes the screen, and the action bar has the home icon turned off.
		assertTrue(home.onOptionsItemSelected(menu.findItem(android.R.id.home)));
		assertTrue(home.isFinishing());
		assertEquals(0, home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME);
	}

	@Test
	public void deepLinkReachesTheEngineOnce()
	{
		// The link's host, its first path segment decoded, and its UserID query value reach the
		// engine as three strings. The data is then cleared from the intent, so the link is
		// handled only once.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cardroom://table/Hold%20em?UserID=Ann"));
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link).setup();
		assertArrayEquals(new String[] { "table", "Hold em", "Ann" }, HomeData.lastLink);
		assertNull(controller.get().getIntent().getData());

		// A link delivered to the running screen is read from the new intent.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cardroom://lobby/cash?x=1")));
		// With no UserID parameter the third string is empty, and the other parameter is ignored.
		assertArrayEquals(new String[] { "lobby", "cash", "" }, HomeData.lastLink);
		HomeData.lastLink = null;
		// Recreating passes no link again because the data was cleared, so lastLink stays null.
		controller.recreate();
		assertNull(HomeData.lastLink);

		// The status notification's tap brings home back, which goes on to the open table.
		RoomData.openTable("Hold'em Table 1", "NET", 0);
		idle();
		shadowOf(controller.get()).getNextStartedActivity();
		controller.newIntent(new Intent(controller.get(), HomeActivity.class).putExtra("fromNotification", true));
		assertEquals(RoomActivity.class.getName(), started(controller.get()));
	}
}

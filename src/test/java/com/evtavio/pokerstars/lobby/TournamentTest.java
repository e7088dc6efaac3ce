/*
 * Robolectric tests for the tournament screen, opened with "server" and "id" extras. Its
 * mainButton, tablesButton and playersButton choose which of the info, table and player views are
 * visible. The register, unregister, login and play buttons reflect the state the engine double
 * reports. Tests that need a signed-in user set Engine.user before open(). tearDown clears the
 * user and RoomData.
 */
package com.evtavio.pokerstars.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import engine.Engine;
import engine.RoomData;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest
{
	ActivityController<TournamentActivity> controller;
	TournamentFragment lobby;

	@After
	public void tearDown()
	{
		Engine.user = null;
		RoomData.reset();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	void open(int id)
	{
		// The id chooses which tournament the engine double describes. The tests use 1001, 1002
		// and 1004.
		Intent intent = new Intent().putExtra("server", "lobby.local").putExtra("id", id);
		controller = Robolectric.buildActivity(TournamentActivity.class, intent).setup().visible();
		idle();
		// The fragment reference is read again after each open or recreate, because a new activity
		// has a new fragment.
		lobby = controller.get().tournamentFragment;
	}

	static void tap(View view)
	{
		view.performClick();
		idle();
	}

	static boolean shown(View view)
	{
		// Only VISIBLE counts as shown. INVISIBLE and GONE both give false.
		return view.getVisibility() == View.VISIBLE;
	}

	@Test
	public void tabsAndRegistration()
	{
		Engine.user = "Zed";
		open(1001);
		assertTrue(lobby.infoText.getText().toString().startsWith("Sunday Special"));
		assertTrue(shown(lobby.registerButton) && !shown(lobby.unregisterButton) && !shown(lobby.loginButton));

		tap(lobby.registerButton);
		assertTrue(shown(lobby.unregisterButton) && !shown(lobby.registerButton));
		// Registering raises the count to 7 players, and unregistering later brings it back to 6.
		assertTrue(lobby.infoText.getText().toString().contains("7 players registered"));

		tap(lobby.tablesButton);
		// For this tournament the tables tab shows the "unavailable" view instead of the info view
		// or the loading view.
		assertTrue(shown(lobby.tablesUnavailable) && !shown(lobby.infoView) && !shown(lobby.loadingData));
		tap(lobby.playersButton);
		assertTrue(shown(lobby.playerList) && !shown(lobby.tablesUnavailable));
		assertEquals(7, lobby.playerList.getAdapter().getCount());

		tap(lobby.unregisterButton);
		assertTrue(shown(lobby.registerButton) && !shown(lobby.unregisterButton));
		tap(lobby.mainButton);
		assertTrue(shown(lobby.infoView) && !shown(lobby.playerList));
		assertTrue(lobby.infoText.getText().toString().contains("6 players registered"));
	}

	@Test
	public void runningTournamentOpensItsTableAndKeepsTheTabWhenRecreated()
	{
		Engine.user = "Ann";
		open(1002);
		assertTrue(shown(lobby.playButton) && !shown(lobby.unregisterButton));
		tap(lobby.tablesButton);
		assertEquals(1, lobby.tableList.getAdapter().getCount());
		lobby.tableList.performItemClick(null, 0, 0);
		idle();
		assertEquals(RoomActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		tap(lobby.playButton);
		assertEquals(RoomActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// Two tables: one from tapping the list row and one from the play button.
		assertEquals(2, RoomData.tables.size());

		controller.recreate();
		idle();
		lobby = controller.get().tournamentFragment;
		// The selected tab and its list survive recreate(), so the tab must be part of the saved
		// state.
		assertTrue(lobby.tablesButton.isSelected() && shown(lobby.tableList));
	}

	@Test
	public void loggedOutShowsLoginWhichOpensTheLoginDialog()
	{
		open(1004);
		assertTrue(shown(lobby.loginButton) && !shown(lobby.registerButton) && !shown(lobby.playButton));
		tap(lobby.playersButton);
		assertTrue(shown(lobby.playersUnavailable));
		tap(lobby.loginButton);
		// With no user set, the login button opens a dialog that is showing.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

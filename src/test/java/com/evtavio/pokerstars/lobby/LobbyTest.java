/*
 * Robolectric tests for the lobby. The lobby has a ViewPager of category pages, each holding a
 * screen of criteria preferences, a row of category tab buttons, and play and browse buttons whose
 * state follows the number of tables the engine reports. Tests tap criteria rows and tabs, then
 * assert the title, the tab labels and the button states. The RoomData engine double supplies the
 * data. tearDown clears the user and RoomData so each test starts from the same engine state.
 */
package com.evtavio.pokerstars.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.evtavio.pokerstars.browse.BrowseActivity;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import engine.Engine;
import engine.RoomData;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest
{
	@After
	public void tearDown()
	{
		Engine.user = null;
		RoomData.reset();
	}

	static void idle()
	{
		// Runs every task that is due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LobbyActivity start()
	{
		// visible() attaches the window, so views are laid out and clicks reach them.
		LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().visible().get();
		idle();
		return lobby;
	}

	static LobbyFragment fragment(LobbyActivity lobby)
	{
		return (LobbyFragment) lobby.getSupportFragmentManager().findFragmentById(R.id.lobbyfragment);
	}

	/** Taps row `position` of the criteria page of category `index`. */
	static void tapCriterion(LobbyFragment fragment, int index, int position)
	{
		// holders has one entry per category page. The row view is built from the adapter so the
		// click comes with a real view.
		ListView page = fragment.pagerAdapter.holders[index].list;
		page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
		idle();
	}

	static String tab(LobbyFragment fragment, int tab)
	{
		// Each child of categoryRow is a group whose first child is the tab's Button.
		return ((Button) ((ViewGroup) fragment.categoryRow.getChildAt(tab)).getChildAt(0)).getText().toString();
	}

	@Test
	public void swipingTappingAndCriteriaReachTheEngineAndChangeTheCount()
	{
		LobbyActivity lobby = start();
		LobbyFragment fragment = fragment(lobby);
		assertEquals("Cash Games", lobby.getTitle().toString());
		assertEquals("Tournaments", tab(fragment, 0));
		assertTrue(lobby.playButton.isEnabled());

		// Moving one page right turns the title from "Cash Games" into "Sit & Go", and tab 1 now
		// reads the same.
		fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1);
		idle();
		assertEquals("Sit & Go", lobby.getTitle().toString());
		assertEquals("Sit & Go", tab(fragment, 1));
		assertTrue(lobby.browseButton.isEnabled());

		// Game: Stud has no sit & go, so the count drops to 0.
		tapCriterion(fragment, 1, 0);
		// Picks item 3 of the game list dialog that the row tap opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		assertFalse(lobby.playButton.isEnabled());
		assertFalse(lobby.browseButton.isEnabled());
		// Preference 0 of the page is the game list, and its summary shows the chosen value.
		ListPreference game = (ListPreference) fragment.pagerAdapter.holders[1].screen.getPreference(0);
		assertEquals("Stud", game.getSummary().toString());

		// The check box comes back from the engine ticked after the pages are rebuilt.
		tapCriterion(fragment, 1, 1);
		assertTrue(((CheckBoxPreference) fragment.pagerAdapter.holders[1].screen.getPreference(1)).isChecked());

		// Tapping the previous tab goes back to cash games, which still has tables.
		((ViewGroup) fragment.categoryRow.getChildAt(0)).getChildAt(0).performClick();
		idle();
		assertEquals("Cash Games", lobby.getTitle().toString());
		assertTrue(lobby.playButton.isEnabled());
	}

	@Test
	public void playNowOpensATableAndBrowseOpensTheList()
	{
		LobbyActivity lobby = start();
		lobby.browseButton.performClick();
		assertEquals(BrowseActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
		lobby.playButton.performClick();
		idle();
		Intent room = shadowOf(lobby).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(1, RoomData.tables.size());
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-large-land")
	public void dualPaneShowsTheListAndATournamentBesideTheCriteria()
	{
		LobbyActivity lobby = start();
		assertEquals(android.view.View.VISIBLE, lobby.sortButton.getVisibility());
		LobbyFragment fragment = fragment(lobby);
		// The previous tab of cash games is tournaments: the list beside follows.
		((ViewGroup) fragment.categoryRow.getChildAt(0)).getChildAt(0).performClick();
		idle();
		ListView list = (ListView) lobby.browseFragment.getView().findViewById(R.id.list);
		// Six tournaments come from the engine double for this list.
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		idle();
		// Choosing a row hides the list and shows that tournament in its place. Back brings the
		// list and its title back.
		assertTrue(lobby.browseFragment.isHidden());
		assertEquals("Midweek Bounty", lobby.getTitle().toString());
		assertEquals(android.view.View.GONE, lobby.sortButton.getVisibility());

		lobby.onBackPressed();
		idle();
		assertFalse(lobby.browseFragment.isHidden());
		assertEquals("Tournaments", lobby.getTitle().toString());
	}
}

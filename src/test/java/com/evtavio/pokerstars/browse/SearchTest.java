/*
 * Drives SearchActivity and ResultsActivity against the engine fake: player search by button or
 * keyboard action, saving and removing names, search by tournament id, the my-tournaments list,
 * and the two-pane layout on a large screen. On a phone a search starts ResultsActivity, which
 * each test builds from the captured intent; in two-pane mode the results appear inside
 * SearchActivity and no activity starts. tearDown clears Engine.user and RoomData because they are
 * static.
 */
package com.evtavio.pokerstars.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.lobby.TournamentActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import engine.Engine;
import engine.RoomData;

@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	SearchActivity search;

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

	SearchFragment start()
	{
		search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		return search.searchFragment;
	}

	/** The screen the search opened, or null. */
	Intent started()
	{
		// Idles first so that posted work can start its activity; a null result means nothing was
		// started.
		idle();
		return shadowOf(search).getNextStartedActivity();
	}

	Intent findPlayer(String name)
	{
		// Asserts that the search opened ResultsActivity with the name as its title and returns
		// the intent for later use.
		SearchFragment form = start();
		form.playerEdit.setText(name);
		form.playerSearch.performClick();
		Intent intent = started();
		assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("title"));
		return intent;
	}

	static ResultsActivity results(ActivityController<ResultsActivity> controller)
	{
		ResultsActivity results = controller.setup().visible().get();
		idle();
		return results;
	}

	static ListView list(ResultsActivity results)
	{
		return (ListView) results.findViewById(R.id.list);
	}

	@Test
	public void playerFoundIsShownSavedAndOpensATable()
	{
		ResultsActivity results = results(Robolectric.buildActivity(ResultsActivity.class, findPlayer("Ann")));
		ListView list = list(results);
		assertTrue(list.getAdapter().getCount() > 1);
		assertEquals("Ann", results.getTitle().toString());
		View save = results.findViewById(R.id.save);
		assertEquals(View.VISIBLE, save.getVisibility());
		// Saving stores the name in the preferences and hides the save button.
		save.performClick();
		assertTrue(PrefManager.getInstance().getSavedPlayers().contains("Ann"));
		assertEquals(View.GONE, save.getVisibility());

		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(RoomActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownPlayerShowsTheNotFoundRow()
	{
		SearchFragment form = start();
		form.playerEdit.setText("Nobody");
		// The keyboard search action on the name field starts the search just as the button does.
		form.playerEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ResultsActivity results = results(Robolectric.buildActivity(ResultsActivity.class, started()));
		ListView list = list(results);
		assertEquals(1, list.getAdapter().getCount());
		// An unknown player yields a single null row, the not-found entry.
		assertNull(list.getAdapter().getItem(0));
	}

	@Test
	public void newIntentShowsTheNewResults()
	{
		Intent ann = findPlayer("Ann");
		Intent nobody = findPlayer("Nobody");
		ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class, ann);
		ResultsActivity results = results(controller);
		// The activity re-reads the new intent on resume, replacing both title and list.
		controller.newIntent(nobody);
		controller.resume();
		idle();
		assertEquals("Nobody", results.getTitle().toString());
		assertNull(list(results).getAdapter().getItem(0));
	}

	@Test
	public void savedPlayersAreSearchedByTapAndRemovedByLongPress()
	{
		PrefManager.getInstance().setSavedPlayers(new ArrayList<String>(Arrays.asList("Ann", "Bob")));
		SearchFragment form = start();
		ListView saved = form.savedList;
		assertEquals(2, saved.getAdapter().getCount());
		View bob = saved.getAdapter().getView(1, null, saved);
		// The long press is consumed and opens a menu whose second item removes the name.
		assertTrue(saved.getOnItemLongClickListener().onItemLongClick(saved, bob, 1, 1));
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("TXTCLI_Remove", menu.getItems()[1].toString());
		menu.clickOnItem(1);
		// Removing a name starts nothing and updates both the stored list and the shown list.
		assertNull(started());
		assertEquals(Arrays.asList("Ann"), PrefManager.getInstance().getSavedPlayers());
		assertEquals(1, saved.getAdapter().getCount());

		View ann = saved.getAdapter().getView(0, null, saved);
		saved.performItemClick(ann, 0, 0);
		assertEquals("Ann", started().getStringExtra("title"));
	}

	@Test
	public void tournamentIdAndMyTournaments()
	{
		Engine.user = "Ann";
		SearchFragment form = start();
		form.tournamentsButton.performClick();
		assertEquals(View.VISIBLE, form.tournamentEdit.getVisibility());
		form.tournamentEdit.setText("12a");
		form.tournamentSearch.performClick();
		form.tournamentEdit.setText("999");
		form.tournamentSearch.performClick();
		// A non-numeric id and an unknown id both start nothing.
		assertNull(started());

		form.tournamentEdit.setText("1002");
		// An Enter key-down with IME_NULL also submits the id.
		form.onEditorAction(form.tournamentEdit, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent tournament = started();
		assertEquals(TournamentActivity.class.getName(), tournament.getComponent().getClassName());
		assertEquals(1002, tournament.getIntExtra("id", 0));

		form.mytournamentsButton.performClick();
		Intent mine = started();
		// My tournaments passes no title, so the results fall back to the tournaments title.
		assertNull(mine.getStringExtra("title"));
		ResultsActivity results = results(Robolectric.buildActivity(ResultsActivity.class, mine));
		assertEquals("TXTCLI_Tournaments", results.getTitle().toString());
		assertEquals(View.GONE, results.findViewById(R.id.save).getVisibility());
		RoboMenu menu = new RoboMenu(results);
		results.onCreateOptionsMenu(menu);
		results.onPrepareOptionsMenu(menu);
		// The save action is left out both as a button and as a menu item.
		assertNull(menu.findItem(R.id.save));

		// A tournament of the list opens its lobby.
		ListView list = list(results);
		assertTrue(list.getAdapter().getItem(0) instanceof ListItemTournament);
		list.performItemClick(null, 0, 0);
		assertEquals(TournamentActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The large landscape qualifiers select the two-pane layout.
	 */
	@Test
	@Config(qualifiers = "w1024dp-h768dp-large-land")
	public void twoPaneShowsResultsAndTournamentsBesideTheForm()
	{
		SearchFragment form = start();
		form.playerEdit.setText("Ann");
		form.playerSearch.performClick();
		// In two panes the search starts no activity; SearchActivity takes the player name as its
		// title.
		assertNull(started());
		assertEquals("Ann", search.getTitle().toString());
		View save = search.findViewById(R.id.save);
		save.performClick();
		assertEquals(View.GONE, save.getVisibility());
		assertEquals(1, form.savedList.getAdapter().getCount());

		// Removing the saved name (signal 2) offers to save it again.
		form.onItemLongClick(form.savedList, form.savedList.getAdapter().getView(0, null, form.savedList), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.VISIBLE, save.getVisibility());

		// A tournament of the results (signal 1) shows beside the form; Back returns to the results.
		ListView list = (ListView) search.resultsFragment.getView().findViewById(R.id.list);
		int position = 0;
		// The results can mix row types, so this scans to the first tournament row.
		while (!(list.getAdapter().getItem(position) instanceof ListItemTournament))
			position++;
		list.performItemClick(null, position, position);
		idle();
		assertFalse(search.tournamentFragment.isHidden());
		assertEquals(((ListItem) list.getAdapter().getItem(position)).textLeftTop, search.getTitle().toString());
		assertEquals(View.GONE, save.getVisibility());
		// Back hides the tournament pane and restores the results title.
		search.onBackPressed();
		assertTrue(search.tournamentFragment.isHidden());
		assertEquals("Ann", search.getTitle().toString());
	}
}

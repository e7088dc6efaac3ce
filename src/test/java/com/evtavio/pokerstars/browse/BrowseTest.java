/*
 * Drives BrowseActivity against the engine fake, checking the paged table list, sorting through
 * the sort dialog, refresh after a category change, and what tapping a row opens. tearDown clears
 * Engine.user and RoomData because they are static and would leak into later tests.
 */
package com.evtavio.pokerstars.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.lobby.TournamentActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import engine.Engine;
import engine.LobbyData;
import engine.RoomData;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
	BrowseActivity browse;
	ListView list;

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

	void start()
	{
		browse = Robolectric.buildActivity(BrowseActivity.class).setup().visible().get();
		idle();
		list = (ListView) browse.findViewById(R.id.list);
	}

	ListItem row(int position)
	{
		return (ListItem) list.getAdapter().getItem(position);
	}

	void sortBy(int option)
	{
		browse.findViewById(R.id.sort).performClick();
		// The option index picks the sort order in the dialog the sort button opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
	}

	@Test
	public void listLoadsInPagesSortsAndOpensATable()
	{
		start();
		// The first page holds 25 rows.
		assertEquals(25, list.getAdapter().getCount());
		assertTrue(row(0) instanceof ListItemTable);
		assertEquals("Acamar I", row(0).textLeftTop);

		// The last row in view asks for 25 more (all 40 the engine has).
		browse.fragment.onScroll(list, 20, 5, 25);
		idle();
		assertEquals(40, list.getAdapter().getCount());

		sortBy(1);
		assertEquals(40, list.getAdapter().getCount());
		// Option 1 orders by stakes ascending, cheapest first and dearest last.
		assertTrue(row(0).textLeftBottom.endsWith("$1/$2"));
		assertTrue(row(39).textLeftBottom.endsWith("$100/$200"));
		sortBy(2);
		// Option 2 brings a full "9/9" table to the top.
		assertEquals("9/9", row(0).textRightTop);

		list.performItemClick(null, 3, 3);
		idle();
		assertEquals(RoomActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
		// The tapped row's table becomes the first entry of RoomData.tables.
		assertEquals(row(3).textLeftTop, RoomData.tables.get(0).name);
	}

	@Test
	public void refreshShowsTheNewFilterAndATournamentOpensItsLobby()
	{
		start();
		// The lobby filter changed to tournaments meanwhile: refresh empties the list until the
		// engine answers.
		LobbyData.category = 2;
		browse.findViewById(R.id.refresh).performClick();
		// Until the engine answers, the list holds one null placeholder row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, row(0));
		idle();
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(row(0) instanceof ListItemTournament);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(TournamentActivity.class.getName(), intent.getComponent().getClassName());
		// The tournament lobby receives the tapped tournament's id as the "id" extra.
		assertEquals(((ListItemTournament) row(0)).id, intent.getIntExtra("id", 0));
	}
}

/*
 * Robolectric tests of the table room screen. Graphics are native, so bitmaps hold real pixels,
 * and the display is fixed at landscape 800 by 480 dp. open starts the app's main activity, lets
 * ShadowRoomActivity open the first table, builds the room from the resulting intent, and then
 * opens the remaining tables inside that room. The tests then check the pager, mini tables, touch
 * handling, menu, chat and bet slider, both through the views and through RoomData's record of
 * what reached the engine. setUp clears the user and the shadow state, so chat starts logged out
 * unless a test sets Engine.user.
 */
package com.evtavio.pokerstars.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.home.WebActivity;
import com.evtavio.pokerstars.lobby.TournamentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import engine.Engine;
import engine.RoomData;
import engine.ShadowRoomActivity;

/**
 * At mdpi one dp is one pixel, so the room is 800 × 480 px, which is why the table view's width
 * can be asserted as exactly 800.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoomActivityTest
{
	/**
	 * Set by open, and used by current() and every assert.
	 */
	RoomActivity room;

	@Before
	public void setUp()
	{
		Engine.user = null;
		ShadowRoomActivity.reset();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Plays from a screen in front (the engine opens a table there), then opens the room it starts. */
	RoomActivity open(String... names)
	{
		// This front activity only catches the room intent that the engine starts when the first
		// table opens.
		PokerStarsActivity front = Robolectric.buildActivity(PokerStarsActivity.class).setup().get();
		ShadowRoomActivity.openTable(names[0]);
		idle();
		Intent intent = shadowOf(front).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), intent.getComponent().getClassName());
		// visible() attaches the window so that views are measured and laid out with real sizes,
		// which the pixel and width checks need.
		room = Robolectric.buildActivity(RoomActivity.class, intent).setup().visible().get();
		// Further tables open only after the room exists, so they are added to it as new pages
		// instead of starting another room.
		for (int n = 1; n < names.length; n++)
			ShadowRoomActivity.openTable(names[n]);
		idle();
		return room;
	}

	TableDisplay current()
	{
		return room.tableAdapter.currentTable();
	}

	static Object call(Object target, String method, ClassParameter<?>... parameters)
	{
		// Calls a method by name through reflection, private ones included, with explicitly typed
		// parameters.
		return ReflectionHelpers.callInstanceMethod(target, method, parameters);
	}

	static void tap(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, count as one tap on the view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Past the double-tap timeout, so the next tap is a single tap again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static Bitmap picture(TableDisplay table)
	{
		// The copy is a separate bitmap, so a picture taken before an action still holds the old
		// pixels when compared with one taken after.
		return table.getUpdatedBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void playingOpensRoomWithPageAndMiniPerTable()
	{
		open("Alpha", "Beta");
		assertEquals(2, room.tableAdapter.getCount());
		// One mini view per table, and each one is placed in the left panel.
		assertEquals(2, room.miniTableViews.size());
		assertEquals(2, room.leftPanel.getChildCount());
		// The table opened last is current and shown.
		assertEquals(1, room.tablePager.getCurrentItem());
		assertEquals(room.getCurrentFrame(), current().getTableFrame());

		// Cleared tables take their pages out of the pager.
		assertEquals(2, room.tablePager.getChildCount());
		room.tableAdapter.clearTables();
		// The adapter's clear removes the page views at once, without needing idle.
		assertEquals(0, room.tablePager.getChildCount());
	}

	@Test
	public void tableIsLaidOutDrawnAndTapChangesPicture() throws Exception
	{
		open("Alpha", "Beta");
		TableDisplay table = current();
		assertEquals(800, table.tableView.getWidth());
		// The table's height is asserted as 416, less than the room's 480.
		assertEquals(416, table.tableView.getHeight());
		// The second table's felt colour, inside the oval.
		assertEquals(0xff1e4f8a, picture(table).getPixel(250, 130));
		assertTrue(table.chatView.getWidth() > 0);

		Bitmap before = picture(table);
		tap(table.tableView, 180, 378); // "Call" button
		// Comparing whole bitmaps shows that the tap changed what the table draws.
		assertFalse(before.sameAs(picture(table)));
		assertEquals("Call", RoomData.current().lastAction);

		// A long press goes as the other event type.
		long now = SystemClock.uptimeMillis();
		// A down with no up, followed by two seconds of idling, goes past the long-press timeout.
		table.tableView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 340, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Info Seat 1: You", RoomData.current().lastAction);

		// Renders the whole window to target/room.png. The image is saved only to look at later;
		// nothing is asserted on it.
		View decor = room.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/room.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void swipeMiniTapAndEngineSwitchTables()
	{
		open("Alpha", "Beta");
		long alpha = room.tableAdapter.getTable(0).getTableFrame();
		long beta = room.tableAdapter.getTable(1).getTableFrame();
		// A touch below the swipe area stays with the table.
		assertFalse(room.tablePager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 470, 0)));

		long t = SystemClock.uptimeMillis();
		// A drag to the right of 600 px, in ten moves of 60 px over 100 ms, which is fast and long
		// enough to page back from Beta to Alpha.
		room.tablePager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int n = 1; n <= 10; n++)
			room.tablePager.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10, MotionEvent.ACTION_MOVE, 100 + n * 60, 100, 0));
		room.tablePager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 700, 100, 0));
		idle();
		assertEquals(0, room.tablePager.getCurrentItem());
		assertEquals(alpha, room.getCurrentFrame());

		// Tapping Beta's mini view makes it current in the room and in the pager, and moves the
		// current mark between the mini views.
		room.miniTableViews.get(1).performClick();
		idle();
		assertEquals(beta, room.getCurrentFrame());
		assertEquals(1, room.tablePager.getCurrentItem());
		assertTrue(room.miniTableViews.get(1).current);
		assertFalse(room.miniTableViews.get(0).current);

		// The engine makes Alpha current and brings it to front.
		RoomData.currentFrame = alpha;
		call(room, "_bringToFront", ClassParameter.from(long.class, alpha));
		idle();
		assertEquals(0, room.tablePager.getCurrentItem());
	}

	@Test
	public void addLeaveAndLeavingLastTableClosesRoom()
	{
		open("Alpha");
		// the one table's mini is laid out at the size of the room's first layout
		MiniTableView mini = room.miniTableViews.get(0);
		assertTrue(room.metrics.headerWidth > 0);
		assertEquals(room.metrics.headerWidth + "x" + room.metrics.headerSize, mini.getWidth() + "x" + mini.getHeight());
		assertEquals(View.VISIBLE, room.addButton.getVisibility());
		// Adding a table opens a second one and makes it current, at pager index 1.
		room.addButton.performClick();
		idle();
		assertEquals(2, room.tableAdapter.getCount());
		assertEquals(1, room.tablePager.getCurrentItem());

		room.leaveButton.performClick();
		idle();
		assertEquals(1, room.tableAdapter.getCount());
		// Leaving one of two tables keeps the room open.
		assertFalse(room.isFinishing());

		room.leaveButton.performClick();
		idle();
		// Leaving the last table finishes the room.
		assertTrue(room.isFinishing());
	}

	@Test
	public void menuBuyInPreferencesRulesAndTournamentInfo()
	{
		open("Alpha");
		room.menuButton.performClick();
		assertEquals(View.VISIBLE, room.roomMenu.getVisibility());
		assertEquals(View.VISIBLE, room.closeButton.getVisibility());
		assertTrue(room.buyInButton.isEnabled());
		// The label is compared in upper case so the check does not depend on the button's letter
		// case. The amount goes from 1000 to 2000 after one buy-in.
		assertEquals("BUY CHIPS (1000)", room.buyInButton.getText().toString().toUpperCase());
		room.buyInButton.performClick();
		// A buy-in also closes the menu, so it has to be opened again before the new label is
		// read.
		assertEquals(View.GONE, room.roomMenu.getVisibility());
		room.menuButton.performClick();
		assertEquals("BUY CHIPS (2000)", room.buyInButton.getText().toString().toUpperCase());

		boolean sound = PrefManager.getInstance().isSoundEnabled();
		room.soundChk.performClick();
		// The sound box writes straight through to PrefManager.
		assertEquals(!sound, PrefManager.getInstance().isSoundEnabled());

		room.findViewById(R.id.gamerules_btn).performClick();
		Intent web = shadowOf(room).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("mc_poker_rules"));

		room.closeButton.performClick();
		assertEquals(View.GONE, room.roomMenu.getVisibility());
		// Tournament info stays disabled until a table that carries a server and an id is opened.
		assertFalse(room.tournInfoButton.isEnabled());
		ShadowRoomActivity.openTable("Sunday Cup", "tourn.server", 42);
		idle();
		assertTrue(room.tournInfoButton.isEnabled());
		room.tournInfoButton.performClick();
		Intent info = shadowOf(room).getNextStartedActivity();
		assertEquals(TournamentActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("tourn.server", info.getStringExtra("server"));
		// The info screen gets the server and id that the table was opened with.
		assertEquals(42, info.getIntExtra("id", 0));
	}

	@Test
	public void accountAsksLoginThenOpensAccountDialog()
	{
		open("Alpha");
		room.findViewById(R.id.account_btn).performClick();
		// Without a login, the account button only asks the engine to log in.
		assertTrue(RoomData.loginRequested);
		// The library logs the user in and reports the account.
		call(PokerStarsApp.getInstance(), "_setAuthenticated", ClassParameter.from(boolean.class, true));
		call(room, "_userAccountUpdated");
		idle();
		assertNotNull(room.getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag("_dialoginfo")));
	}

	@Test
	public void powerLockKeepsScreenOnAndBackClosesMenuThenRoom()
	{
		open("Alpha");
		call(PokerStarsApp.getInstance(), "_setPowerLock", ClassParameter.from(boolean.class, true));
		// The power lock is applied to the pager as keep-screen-on.
		assertTrue(room.tablePager.getKeepScreenOn());

		room.menuButton.performClick();
		// Back closes the open menu first and leaves the room running.
		room.onBackPressed();
		assertEquals(View.GONE, room.roomMenu.getVisibility());
		assertFalse(room.isFinishing());
		current().chatView.performClick();
		// With the chat maximized, back shrinks the chat instead of closing the room.
		room.onBackPressed();
		assertFalse(current().chatView.isMaximized());
		assertFalse(room.isFinishing());
		// With nothing left to close, back finishes the room.
		room.onBackPressed();
		assertTrue(room.isFinishing());
	}

	@Test
	public void chatOpensSendsAndListsLines()
	{
		Engine.user = "alice";
		open("Alpha");
		ChatView chat = current().chatView;
		assertEquals(1, chat.messageAdapter.getCount()); // the dealer's welcome
		chat.performClick();
		assertTrue(chat.isMaximized());
		assertEquals("Chat as alice", chat.input.getHint().toString());
		// Maximizing the chat also shows the close button.
		assertEquals(View.VISIBLE, room.closeButton.getVisibility());

		for (String line : new String[] { "hello", "good luck" })
		{
			chat.input.setText(line);
			// The send action is called directly, as the keyboard would call it, once for each
			// line.
			chat.onEditorAction(chat.input, EditorInfo.IME_ACTION_SEND, null);
			idle();
		}
		assertEquals(3, chat.messageAdapter.getCount());
		assertEquals("alice: hello", ((ChatItem) chat.messageAdapter.getItem(1)).text);
		assertEquals("alice: good luck", ((ChatItem) chat.messageAdapter.getItem(2)).text);
		// The input is cleared after each send.
		assertEquals("", chat.input.getText().toString());

		long second = ((ChatItem) chat.messageAdapter.getItem(2)).time;
		// Popping from the time of the last sent line leaves one item, and popping from time 0
		// leaves none.
		call(current(), "_popChatItems", ClassParameter.from(long.class, second));
		assertEquals(1, chat.messageAdapter.getCount());
		call(current(), "_popChatItems", ClassParameter.from(long.class, 0L));
		assertEquals(0, chat.messageAdapter.getCount());
	}

	@Test
	public void chatInputIsBlockedWhenEngineRefusesChat()
	{
		open("Alpha");
		ChatView chat = current().chatView;
		chat.performClick();
		// The user is null after setUp, so the chat refuses input: the hint asks for a login, and
		// the field cannot take focus.
		assertEquals("Log in to chat", chat.input.getHint().toString());
		assertFalse(chat.input.isFocusable());
		chat.input.getText().append("hi");
		// Text appended to the field is dropped.
		assertEquals("", chat.input.getText().toString());
	}

	@Test
	public void betSliderPlusDragAndTypedAmountReachEngine()
	{
		open("Alpha");
		TableDisplay table = current();
		TableSliderView slider = table.sliderView;
		tap(table.tableView, 290, 378); // "Bet" button
		// While the slider is shown, the chat is hidden, and the slider starts at 20.
		assertEquals(View.VISIBLE, slider.getVisibility());
		assertEquals(View.GONE, table.chatView.getVisibility());
		assertEquals("20", slider.valueText.getText().toString());

		slider.findViewById(R.id.plus).performClick();
		assertEquals(40, RoomData.current().bet);
		slider.seekBar.setProgress(5);
		// The listener is called by hand with fromUser true, because setProgress alone does not
		// count as a user change here.
		slider.onProgressChanged(slider.seekBar, 5, true);
		assertEquals(120, RoomData.current().bet);

		slider.valueText.performClick();
		assertEquals(View.VISIBLE, slider.editField.getVisibility());
		slider.editField.setText("257");
		// The typed value goes to the engine only when the edit action is done.
		slider.onEditorAction(slider.editField, EditorInfo.IME_ACTION_DONE, null);
		// Snapped down to the engine's scale of 10.
		assertEquals(250, RoomData.current().bet);
		assertEquals("250", slider.valueText.getText().toString());

		tap(table.tableView, 290, 378); // bets and hides the slider
		assertEquals(View.GONE, slider.getVisibility());
		assertEquals(View.VISIBLE, table.chatView.getVisibility());
		// A second tap on the same button places the bet at the slider's value and gives the chat
		// its place back.
		assertEquals("Bet 250", RoomData.current().lastAction);
	}

	@Test
	public void miniTableShowsCardsAndBadge()
	{
		open("Alpha", "Beta");
		MiniTableView mini = room.miniTableViews.get(0);
		assertTrue(mini.showCards);
		// A card rank of at least 2 shows that real cards were dealt to this mini table.
		assertTrue(mini.cards[0].rank >= 2 && mini.cards[1].rank >= 2);
		Bitmap withCards = draw(mini);
		// Deleting the cards must change the drawing.
		call(mini, "_deleteCards");
		assertFalse(withCards.sameAs(draw(mini)));

		// A table that is not current shows the badge while it has dialogs.
		int right = mini.getWidth() - 2;
		// The pixel near the top-right corner is the badge spot, and it is read before any badge
		// is set.
		int plain = draw(mini).getPixel(right, 2);
		call(mini, "_setHasDialogs", ClassParameter.from(boolean.class, true));
		assertEquals(0xffd02020, draw(mini).getPixel(right, 2));
		call(mini, "_setHasDialogs", ClassParameter.from(boolean.class, false));
		// A betting time alone also shows the badge, even after the dialogs flag is cleared.
		call(mini, "_setBettingTime", ClassParameter.from(int.class, 12));
		assertEquals(0xffd02020, draw(mini).getPixel(right, 2));
		call(mini, "_setBettingShown", ClassParameter.from(boolean.class, false));
		// Hiding the betting display brings back the plain pixel.
		assertEquals(plain, draw(mini).getPixel(right, 2));
	}

	static Bitmap draw(View view)
	{
		// Needs a laid-out view, because Bitmap.createBitmap throws for a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

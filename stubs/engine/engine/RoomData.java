package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtavio.pokerstars.PokerStarsApp;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in (see Engine): the open tables of the room, shared by ShadowRoomActivity,
 * ShadowTableDisplay and ShadowMiniTableView. A table is a name, six seats (the user in seat 1),
 * the user's two cards, a stack, the last action, the bet set on the slider and the chat. Taps on
 * the picture act on it, and the picture is painted from it.
 */
public final class RoomData
{
	public static final int SEATS = 6;
	static final String[] BUTTONS = { "Fold", "Call", "Bet" };
	static final int[] FELTS = { 0xff1e7a3c, 0xff1e4f8a, 0xff8a2a2a, 0xff6a4a1e };
	static final char[] SUITS = { 's', 'c', 'd', 'h' };

	public static final class Table
	{
		public final long frame;
		public final String name;
		public final String server;
		public final int tournamentId;
		public final String[] seats = new String[SEATS];
		public int stack = 1000;
		public int bet;
		public String lastAction = "";
		public boolean folded;
		public boolean sliderShown;
		public final List<Object[]> chat = new ArrayList<Object[]>();
		/** The page and thumbnail showing this table now, null while none is built. */
		public Object display;
		public Object mini;

		Table(long frame, String name, String server, int tournamentId)
		{
			this.frame = frame;
			this.name = name;
			this.server = server;
			this.tournamentId = tournamentId;
		}

		/** The user's two cards as rank (2..14) and suit, dealt from the frame. */
		public int rank(int card)
		{
			return 2 + (int) ((frame * 5 + card * 7) % 13);
		}

		public char suit(int card)
		{
			return SUITS[(int) ((frame + card) % 4)];
		}
	}

	public static final List<Table> tables = new ArrayList<Table>();
	public static long currentFrame;
	/** The RoomActivity whose facade is alive, null while the room is not open. */
	public static Object room;
	/** Set by RoomActivity.tryLogin, cleared by a reset. */
	public static boolean loginRequested;
	static long clock;
	static Object app;

	private RoomData()
	{}

	/**
	 * Robolectric calls no @Resetter of these shadows, but every test gets a new application: the
	 * tables of an earlier test are dropped here.
	 */
	static void check()
	{
		if (app != PokerStarsApp.getInstance())
		{
			reset();
			app = PokerStarsApp.getInstance();
		}
	}

	public static void reset()
	{
		tables.clear();
		currentFrame = 0;
		room = null;
		loginRequested = false;
		clock = 0;
	}

	public static boolean hasTables()
	{
		check();
		return !tables.isEmpty();
	}

	public static Table table(long frame)
	{
		for (Table table : tables)
			if (table.frame == frame)
				return table;
		return null;
	}

	public static Table current()
	{
		return table(currentFrame);
	}

	/**
	 * Opens a table as the library does when the user plays: the table becomes current and the
	 * screen in front gets _onTableOpened (the base opens the room, the room adds a page).
	 */
	public static long openTable(String name, String server, int tournamentId)
	{
		check();
		Table table = new Table(Engine.newHandle(), name, server, tournamentId);
		table.seats[0] = Engine.user != null ? Engine.user : "You";
		table.seats[2] = "Player 3";
		table.seats[4] = "Player 5";
		tables.add(table);
		currentFrame = table.frame;
		addChat(table, "Dealer: Welcome to " + name, 0xffc0c0c0);
		final long frame = table.frame;
		Engine.post(new Runnable()
		{
			public void run()
			{
				Object activity = PokerStarsApp.getInstance().getCurrentActivity();
				if (activity != null)
					call(activity, "_onTableOpened", ClassParameter.from(long.class, frame));
			}
		});
		return frame;
	}

	/** Closes a table and tells the room, which leaves when no table is left. */
	public static void closeTable(final long frame)
	{
		tables.remove(table(frame));
		if (currentFrame == frame)
			currentFrame = tables.isEmpty() ? 0 : tables.get(0).frame;
		final Object activity = room;
		Engine.post(new Runnable()
		{
			public void run()
			{
				if (activity != null)
					call(activity, "_onTableClosed", ClassParameter.from(long.class, frame));
			}
		});
	}

	static void addChat(Table table, String text, int color)
	{
		Object[] item = { ++clock, text, color };
		table.chat.add(item);
		pushChat(table, item);
	}

	static void pushChat(Table table, Object[] item)
	{
		if (table.display != null)
		{
			int color = (Integer) item[2];
			call(table.display, "_pushChatItem", ClassParameter.from(long.class, item[0]),
					ClassParameter.from(String.class, item[1]),
					ClassParameter.from(int.class, Color.red(color)),
					ClassParameter.from(int.class, Color.green(color)),
					ClassParameter.from(int.class, Color.blue(color)));
		}
	}

	/** Sends a table's state to its page: the whole chat and the slider while it is shown. */
	static void replay(Table table)
	{
		for (Object[] item : table.chat)
			pushChat(table, item);
		if (table.sliderShown)
			showSlider(table);
	}

	/** Sends the user's cards to the thumbnail, or none once the user folded. */
	static void replayMini(Table table)
	{
		if (table.mini == null)
			return;
		call(table.mini, "_setTableConfig", ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, !table.folded),
				ClassParameter.from(boolean.class, !table.folded));
		if (table.folded)
			call(table.mini, "_deleteCards");
		else
			for (int card = 0; card < 2; card++)
				call(table.mini, "_setCard", ClassParameter.from(int.class, card),
						ClassParameter.from(int.class, table.rank(card)),
						ClassParameter.from(char.class, table.suit(card)));
		call(table.mini, "_setBettingShown", ClassParameter.from(boolean.class, table.sliderShown));
	}

	static void showSlider(Table table)
	{
		// Arguments as TableDisplay passes them on: min, max, tick step, snap scale, decimal.
		call(table.display, "_showSlider", ClassParameter.from(int.class, 20),
				ClassParameter.from(int.class, table.stack), ClassParameter.from(int.class, 20),
				ClassParameter.from(int.class, 10), ClassParameter.from(boolean.class, false));
		call(table.display, "_setSliderPos", ClassParameter.from(int.class, Math.max(table.bet, 20)));
	}

	static Rect seatRect(int seat)
	{
		double angle = Math.PI / 2 + seat * 2 * Math.PI / SEATS;
		int x = (int) (400 + 330 * Math.cos(angle));
		int y = (int) (200 + 140 * Math.sin(angle));
		return new Rect(x - 60, y - 22, x + 60, y + 22);
	}

	static Rect buttonRect(int button)
	{
		return new Rect(20 + button * 110, 356, 120 + button * 110, 400);
	}

	/** A tap (1) or long press (3) at bitmap coordinates on a seat or a button. */
	static void touch(Table table, int type, int x, int y)
	{
		String action = null;
		for (int seat = 0; seat < SEATS; seat++)
			if (seatRect(seat).contains(x, y))
				action = "Seat " + (seat + 1) + ": " + (table.seats[seat] != null ? table.seats[seat] : "empty");
		for (int button = 0; button < BUTTONS.length; button++)
			if (buttonRect(button).contains(x, y))
				action = type == 1 ? act(table, button) : BUTTONS[button];
		if (action == null)
			return;
		table.lastAction = (type == 3 ? "Info " : "") + action;
		update(table);
	}

	/** Bet shows the slider, Bet again bets the slider's amount; Fold drops the user's cards. */
	static String act(Table table, int button)
	{
		String action = BUTTONS[button] + (button == 2 && table.sliderShown ? " " + table.bet : "");
		if (button == 2 && !table.sliderShown && !table.folded)
		{
			table.sliderShown = true;
			showSlider(table);
		}
		else if (table.sliderShown)
		{
			table.sliderShown = false;
			call(table.display, "_deleteSlider");
		}
		if (button == 0)
			table.folded = true;
		replayMini(table);
		return action;
	}

	static void update(Table table)
	{
		if (table.display != null)
			call(table.display, "_updateTable");
	}

	/** Paints the table's state: felt, name, seats, last action or bet, buttons. */
	static void paint(Table table, Bitmap bitmap)
	{
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(bitmap.getWidth() / 800f, bitmap.getHeight() / 416f);
		canvas.drawColor(0xff101810);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(FELTS[tables.indexOf(table) & 3]);
		canvas.drawOval(new RectF(90, 70, 710, 330), paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(table.name, 400, 26, paint);
		paint.setTextSize(20);
		canvas.drawText(table.lastAction, 400, 190, paint);
		if (table.bet > 0)
			canvas.drawText("Bet: " + table.bet, 400, 220, paint);
		paint.setTextSize(15);
		for (int seat = 0; seat < SEATS; seat++)
		{
			Rect rect = seatRect(seat);
			paint.setColor(table.seats[seat] != null ? 0xff303030 : 0xff606060);
			canvas.drawRect(rect, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(table.seats[seat] != null ? table.seats[seat] : "Empty seat", rect.centerX(), rect.centerY() + 5, paint);
		}
		for (int button = 0; button < BUTTONS.length; button++)
		{
			Rect rect = buttonRect(button);
			paint.setColor(0xffb08020);
			canvas.drawRect(rect, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(BUTTONS[button], rect.centerX(), rect.centerY() + 5, paint);
		}
	}

	static Object call(Object target, String method, ClassParameter<?>... parameters)
	{
		return ReflectionHelpers.callInstanceMethod(target, method, parameters);
	}
}

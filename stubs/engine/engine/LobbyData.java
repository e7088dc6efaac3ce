package engine;

import com.evtavio.pokerstars.PokerStarsApp;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in (see Engine): the lobby's tables and tournaments, the lobby filter (category and
 * criteria), the sort order, the item sets of searches and the registrations, shared by the
 * shadows of the lobby, browse, search, results and tournament screens. Lists are computed from the
 * filter, the sort order and the logged-in user; the call-backs go to the facades that are alive.
 */
public final class LobbyData
{
	public static final String[] CATEGORY_LABELS = { "Cash Games", "Sit & Go", "Tournaments" };
	public static final long[] CATEGORY_VALUES = { 1, 2, 3 };
	/** _itemCountUpdated's action per category: Play Now seats at a cash table or a sit & go. */
	static final int[] ACTIONS = { 1, 4, 2 };
	static final String[] GAMES = { "Any", "Hold'em", "Omaha", "Stud" };
	public static final String[] SORT_LABELS = { "Name", "Stakes", "Players" };
	static final String[] NAMES = { "Acamar", "Achird", "Adhara", "Albali", "Alcor", "Aldebaran", "Algol", "Alhena",
			"Alkaid", "Altair", "Ancha", "Antares", "Arcturus", "Atria", "Bellatrix", "Betria", "Canopus", "Capella",
			"Castor", "Deneb" };
	/** Players seated at the tables and registered in the tournaments. */
	static final String[] POOL = { "Ann", "Bob", "Carla", "Dmitri", "Elena", "Femi", "Gus", "Hana", "Ivo", "Jana",
			"Kofi", "Lena", "Mario", "Nils", "Olga", "Piet", "Quinn", "Rosa", "Sven", "Tariq", "Uma" };
	static final String[] STATUS_TEXTS = { "Announced", "Seating", "Running", "Completed", "Completed", "Cancelled",
			"Cancelled" };
	/** ListItemTournament status flag: registration (or late registration) open. */
	public static final int OPEN = 0x80;

	public static final class Table
	{
		public final String name;
		public final int game;
		public final int bigBlind;
		public final int seats;
		public final List<String> players = new ArrayList<String>();
		public final int waiting;
		public final int id;

		Table(int id, String name, int game, int bigBlind, int seats, int taken, int waiting)
		{
			this.id = id;
			this.name = name;
			this.game = game;
			this.bigBlind = bigBlind;
			this.seats = seats;
			for (int seat = 0; seat < taken; seat++)
				players.add(POOL[(id * 3 + seat * 5) % POOL.length]);
			this.waiting = waiting;
		}
	}

	public static final class Tournament
	{
		public final int id;
		public final String name;
		public final int game;
		public final int buyIn;
		public final boolean sitAndGo;
		public final int status;
		public final List<String> registered = new ArrayList<String>();

		Tournament(int id, String name, int game, int buyIn, boolean sitAndGo, int status, int entrants)
		{
			this.id = id;
			this.name = name;
			this.game = game;
			this.buyIn = buyIn;
			this.sitAndGo = sitAndGo;
			this.status = status;
			for (int i = 0; i < entrants; i++)
				registered.add(POOL[(id + i * 2) % POOL.length]);
		}

		public boolean registering()
		{
			return (status & OPEN) != 0;
		}

		public boolean running()
		{
			return (status & 0x7f) == 1 || (status & 0x7f) == 2;
		}
	}

	public static final String SERVER = "lobby.local";
	public static final List<Table> tables = new ArrayList<Table>();
	public static final List<Tournament> tournaments = new ArrayList<Tournament>();
	public static int category;
	/** Criteria values per category: index 1 is the game, index 2 the check box. */
	public static long[][] criteria;
	public static byte sort;
	/** The live facades by handle, each with the rows it was last sent (for openTable). */
	static final Map<Long, Object> facades = new HashMap<Long, Object>();
	static final Map<Long, List<Object>> shown = new HashMap<Long, List<Object>>();
	/** Item sets of searches by handle, until destroyItems. */
	static final Map<Long, List<Object>> sets = new HashMap<Long, List<Object>>();
	/** Tournament of each tournament facade. */
	static final Map<Long, Tournament> attached = new HashMap<Long, Tournament>();
	static Object app;

	static
	{
		reset();
	}

	private LobbyData()
	{}

	public static void reset()
	{
		tables.clear();
		tournaments.clear();
		// 40 cash tables: two rings of 20 names, games and stakes in turn, some full.
		int[] blinds = { 2, 10, 50, 200 };
		int[] sizes = { 9, 6, 2 };
		for (int i = 0; i < 40; i++)
		{
			int seats = sizes[i % 3];
			int taken = (i * 7) % (seats + 1);
			tables.add(new Table(100 + i, NAMES[i % 20] + (i < 20 ? " I" : " II"), 1 + i % 3, blinds[i % 4], seats, taken,
					taken == seats ? i % 4 : 0));
		}
		tournaments.add(new Tournament(1001, "Sunday Special", 1, 100, false, OPEN, 6));
		tournaments.add(new Tournament(1002, "Nightly Turbo", 1, 10, false, 2 | OPEN, 9));
		tournaments.add(new Tournament(1003, "Omaha Deepstack", 2, 50, false, 2, 8));
		tournaments.add(new Tournament(1004, "Stud Classic", 3, 20, false, 0, 0));
		tournaments.add(new Tournament(1005, "Morning Freeroll", 1, 0, false, 3, 12));
		tournaments.add(new Tournament(1006, "Midweek Bounty", 1, 30, false, 5, 2));
		tournaments.add(new Tournament(1007, "Heads-Up Express", 1, 5, true, OPEN, 1));
		tournaments.add(new Tournament(1008, "Six-Max Sit & Go", 2, 20, true, OPEN, 3));
		tournaments.add(new Tournament(1009, "Nine-Max Sit & Go", 1, 10, true, 1, 9));
		category = 0;
		criteria = new long[CATEGORY_VALUES.length][3];
		sort = 0;
		facades.clear();
		shown.clear();
		sets.clear();
		attached.clear();
	}

	// ---- the filter ------------------------------------------------------------------------

	/** The rows the current category, criteria and sort order give (Table or Tournament). */
	public static List<Object> items()
	{
		long[] values = criteria[category];
		List<Object> items = new ArrayList<Object>();
		if (category == 0)
		{
			for (Table table : tables)
				if ((values[1] == 0 || table.game == values[1]) && (values[2] == 0 || table.players.size() < table.seats))
					items.add(table);
		}
		else
		{
			for (Tournament tournament : tournaments)
				if (tournament.sitAndGo == (category == 1) && (values[1] == 0 || tournament.game == values[1])
						&& (values[2] == 0 || tournament.registering()))
					items.add(tournament);
		}
		Collections.sort(items, new Comparator<Object>()
		{
			public int compare(Object a, Object b)
			{
				if (sort == 1)
					return stakes(a) - stakes(b);
				if (sort == 2)
					return players(b) - players(a);
				return name(a).compareTo(name(b));
			}
		});
		return items;
	}

	public static int count()
	{
		return items().size();
	}

	public static int action()
	{
		return ACTIONS[category];
	}

	/** The filter as one line, e.g. "Cash Games, Omaha, Hide full tables". */
	public static String criteriaString()
	{
		String text = CATEGORY_LABELS[category];
		if (criteria[category][1] != 0)
			text += ", " + GAMES[(int) criteria[category][1]];
		if (criteria[category][2] != 0)
			text += ", " + checkTitle(category);
		return text;
	}

	static String checkTitle(int category)
	{
		return category == 0 ? "Hide full tables" : "Registering only";
	}

	static String name(Object item)
	{
		return item instanceof Table ? ((Table) item).name : ((Tournament) item).name;
	}

	static int stakes(Object item)
	{
		return item instanceof Table ? ((Table) item).bigBlind : ((Tournament) item).buyIn;
	}

	static int players(Object item)
	{
		return item instanceof Table ? ((Table) item).players.size() : ((Tournament) item).registered.size();
	}

	/** After a filter change the engine sends the new criteria and count to every lobby screen. */
	static void filterChanged()
	{
		for (final Map.Entry<Long, Object> facade : new ArrayList<Map.Entry<Long, Object>>(facades.entrySet()))
		{
			String type = facade.getValue().getClass().getSimpleName();
			if (type.equals("LobbyFragment"))
				post(facade.getKey(), "_updateCriteria");
			else if (type.equals("LobbyActivity"))
				sendCount(facade.getKey());
		}
	}

	static void sendCount(long facade)
	{
		post(facade, "_itemCountUpdated", ClassParameter.from(int.class, action()), ClassParameter.from(int.class, count()),
				ClassParameter.from(String.class, CATEGORY_LABELS[category]));
	}

	// ---- rows as the library builds them -----------------------------------------------------

	static Object row(Object item)
	{
		String user = Engine.user;
		if (item instanceof Table)
		{
			Table table = (Table) item;
			return construct("com.evtavio.pokerstars.browse.ListItemTable", table.name,
					GAMES[table.game] + " $" + table.bigBlind / 2 + "/$" + table.bigBlind,
					table.players.size() + "/" + table.seats, table.waiting > 0 ? table.waiting + " waiting" : "", SERVER, table.id,
					table.players.contains(user), (byte) table.seats, (byte) table.players.size(), (byte) table.waiting);
		}
		Tournament tournament = (Tournament) item;
		return construct("com.evtavio.pokerstars.browse.ListItemTournament", tournament.name,
				GAMES[tournament.game] + " $" + tournament.buyIn, tournament.registered.size() + " players",
				STATUS_TEXTS[tournament.status & 0x7f], SERVER, tournament.id, tournament.registered.contains(user),
				tournament.status);
	}

	/** Rows for a list: ListItem[] (never null), remembered for the facade's openTable. */
	static Object rows(long facade, List<Object> items)
	{
		shown.put(facade, items);
		Object rows = Array.newInstance(type("com.evtavio.pokerstars.browse.ListItem"), items.size());
		for (int i = 0; i < items.size(); i++)
			Array.set(rows, i, row(items.get(i)));
		return rows;
	}

	static Object construct(String className, Object... arguments)
	{
		try
		{
			for (Constructor<?> constructor : type(className).getDeclaredConstructors())
				if (constructor.getParameterTypes().length == arguments.length)
				{
					constructor.setAccessible(true);
					return constructor.newInstance(arguments);
				}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(className);
	}

	static Class<?> type(String className)
	{
		try
		{
			return Class.forName(className, true, LobbyData.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Opens the table (or the tournament's table) the row at index of the facade's list is. */
	static void openRow(long facade, int index)
	{
		List<Object> items = shown.get(facade);
		if (items == null || index < 0 || index >= items.size())
			return;
		Object item = items.get(index);
		if (item instanceof Table)
			RoomData.openTable(((Table) item).name, SERVER, 0);
		else
			RoomData.openTable(((Tournament) item).name + " - Table 1", SERVER, ((Tournament) item).id);
	}

	// ---- search ------------------------------------------------------------------------------

	/** Tables where the player sits and tournaments where the player is registered. */
	static long findPlayer(String name)
	{
		List<Object> items = new ArrayList<Object>();
		for (Table table : tables)
			for (String player : table.players)
				if (player.equalsIgnoreCase(name) && !items.contains(table))
					items.add(table);
		for (Tournament tournament : tournaments)
			for (String player : tournament.registered)
				if (player.equalsIgnoreCase(name) && !items.contains(tournament))
					items.add(tournament);
		return newSet(items);
	}

	static long myTournaments()
	{
		List<Object> items = new ArrayList<Object>();
		for (Tournament tournament : tournaments)
			if (tournament.registered.contains(Engine.user))
				items.add(tournament);
		return newSet(items);
	}

	static long newSet(List<Object> items)
	{
		long handle = Engine.newHandle();
		sets.put(handle, items);
		return handle;
	}

	public static Tournament tournament(int id)
	{
		for (Tournament tournament : tournaments)
			if (tournament.id == id)
				return tournament;
		return null;
	}

	// ---- the tournament lobby ----------------------------------------------------------------

	static String info(Tournament tournament)
	{
		return "<b>" + tournament.name + "</b><br>" + GAMES[tournament.game] + ", buy-in $" + tournament.buyIn + "<br>"
				+ STATUS_TEXTS[tournament.status & 0x7f] + (tournament.registering() ? ", registering" : "") + "<br>"
				+ tournament.registered.size() + " players registered";
	}

	/** Login while logged out; register or unregister while registering; play while running. */
	static void sendState(long facade)
	{
		Tournament tournament = attached.get(facade);
		if (tournament == null)
			return;
		boolean in = Engine.user != null;
		boolean registered = in && tournament.registered.contains(Engine.user);
		post(facade, "_infoUpdated", ClassParameter.from(String.class, info(tournament)));
		post(facade, "_buttonsUpdated", ClassParameter.from(boolean.class, !in),
				ClassParameter.from(boolean.class, in && !registered && tournament.registering()),
				ClassParameter.from(boolean.class, registered && tournament.registering() && !tournament.running()),
				ClassParameter.from(boolean.class, registered && tournament.running()));
	}

	/** Registration changed: every facade showing the tournament gets the new state. */
	static void registrationChanged(Tournament tournament)
	{
		for (Map.Entry<Long, Tournament> entry : attached.entrySet())
			if (entry.getValue() == tournament)
				sendState(entry.getKey());
	}

	/** Re-sends the tournament lobby's state, e.g. after the user logged in or out. */
	public static void userChanged()
	{
		for (Long facade : new ArrayList<Long>(attached.keySet()))
			sendState(facade);
	}

	// ---- facades and call-backs ----------------------------------------------------------------

	/** Every test gets a new application: what an earlier one changed is dropped at its first facade. */
	static long create(Object screen)
	{
		if (app != PokerStarsApp.getInstance())
		{
			reset();
			app = PokerStarsApp.getInstance();
		}
		long handle = Engine.newHandle();
		facades.put(handle, screen);
		return handle;
	}

	static void destroy(long handle)
	{
		facades.remove(handle);
		shown.remove(handle);
		attached.remove(handle);
	}

	static String time()
	{
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** Posts a call-back to the facade's screen; it is dropped when the facade is gone by then. */
	static void post(final long facade, final String method, final ClassParameter<?>... parameters)
	{
		Engine.post(new Runnable()
		{
			public void run()
			{
				Object screen = facades.get(facade);
				if (screen != null)
					ReflectionHelpers.callInstanceMethod(screen, method, parameters);
			}
		});
	}

	/** Posts a call-back to a screen that has no facade of its own (the search natives). */
	static void postTo(final Object screen, final String method, final ClassParameter<?>... parameters)
	{
		Engine.post(new Runnable()
		{
			public void run()
			{
				ReflectionHelpers.callInstanceMethod(screen, method, parameters);
			}
		});
	}
}

package engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in (see Engine): the state of the casino and sports parts, shared by
 * ShadowCasinoEngine, ShadowCasinoLibManager, ShadowUIDispatcher and ShadowSportsLibManager. The
 * lobby, game and sports pages are local (assets/casino, assets/sports); the lobby's links start
 * games, which the engine keeps until they are closed.
 */
public final class CasinoData
{
	/** Scheme of the links the casino pages use to talk to the app. */
	public static final String SCHEME = "casino";
	/** Where the local casino pages are. */
	public static final String SITE = "file:///android_asset/casino/";
	/** The sports site the library resolves. */
	public static final String SPORTS_URL = "file:///android_asset/sports/index.html";

	/** An open game: its parameters as the page gave them. */
	public static final class Game
	{
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public boolean playMoney;

		public boolean isNative()
		{
			return "1".equals(params.get("native"));
		}
	}

	static int nextGameId = 1;
	/** Open games by id. */
	public static final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
	/** Language the engine was started with. */
	public static String language;
	/** server, session type and display mode the engine was started with. */
	public static int[] settings;
	public static String auxToken;
	public static boolean sound = true;
	public static boolean playMoney;
	public static boolean casinoShown;
	public static boolean liveGames = true;
	public static boolean cashier = true;
	/** The game the library was told is in front, 0 for none. */
	public static int focusedGame;
	/** Errors and web links handed back to the library. */
	public static final List<Integer> errors = new ArrayList<Integer>();
	public static final List<Integer> links = new ArrayList<Integer>();
	/** For each UI-thread run of the library: whether it ran on the main thread. */
	public static final List<Boolean> uiRuns = new ArrayList<Boolean>();
	/** Sports: the focus the library was told, and the links the sports page followed. */
	public static boolean sportsFocus;
	public static final List<String> sportsLinks = new ArrayList<String>();

	private CasinoData()
	{}

	/** The token the library issues for a user. */
	public static String token(String user)
	{
		return "sso-" + Integer.toHexString((user + "@casino").hashCode());
	}

	/** A new game from its parameter names and values; returns its id. */
	static int open(String[] names, String[] values)
	{
		Game game = new Game();
		for (int i = 0; i < names.length; i++)
			game.params.put(names[i], values[i]);
		game.playMoney = playMoney;
		int id = nextGameId++;
		games.put(id, game);
		return id;
	}

	public static void reset()
	{
		nextGameId = 1;
		games.clear();
		language = null;
		settings = null;
		auxToken = null;
		sound = true;
		playMoney = false;
		casinoShown = false;
		liveGames = true;
		cashier = true;
		focusedGame = 0;
		errors.clear();
		links.clear();
		uiRuns.clear();
		sportsFocus = false;
		sportsLinks.clear();
	}
}

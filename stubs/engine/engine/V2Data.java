package engine;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.services.Country;
import com.evtavio.pokerstars.services.SignupQuestionnaireItem;
import com.evtavio.pokerstars.v2.QuickSeatCriteria;
import com.evtavio.pokerstars.v2.QuickSeatPage;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in (see Engine): the state of the other-version screens (v2/): the licence and
 * features the engine reports, the quick-seat pages with their criteria, the sign-up service's
 * accounts, and what the screens asked the engine to do. Shared by ShadowPokerStarsApp's v2
 * methods, ShadowCoreServices and the v2 screen and quick-seat shadows.
 */
public final class V2Data
{
	/** The licence the engine reports: not one of the regulated ones (IT, ES, FR, BE, DK, EE, NET). */
	public static String license = "COM";
	public static boolean guestAllowed = true;
	public static boolean guest;
	public static boolean casinoAvailable;
	public static boolean sportsAvailable;
	public static boolean playMoney;
	public static boolean editVisited;
	public static boolean newsBlocked;
	/** Engine actions asked for, in order ("name" or "name argument"). */
	public static final List<String> actions = new ArrayList<String>();
	/** Live facades of the v2 screens by handle. */
	public static final Map<Long, Object> facades = new LinkedHashMap<Long, Object>();
	/** Accounts made through the sign-up service: user id to its fields. */
	public static final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();

	/** A quick-seat criteria: its values, the selected one, and the pages when it holds pages. */
	public static final class Criteria
	{
		final String[] values;
		int selected;
		Page[] pages;
		final QuickSeatCriteria object;
		final List<Object> listeners = new ArrayList<Object>();

		Criteria(int selected, String... values)
		{
			this.values = values;
			this.selected = selected;
			object = ReflectionHelpers.callConstructor(QuickSeatCriteria.class, ClassParameter.from(long.class, register(this)));
		}

		String selected()
		{
			return values[selected];
		}
	}

	/** A quick-seat page: id 0/1 cash (ring, fast-fold), 2 tournament, 3 special (spin). */
	public static final class Page
	{
		final int id;
		final String title;
		final Criteria game, buyIn, stakes, prizePool, tableSize, speed, entrants;
		boolean showMore;
		boolean live;
		final QuickSeatPage object;

		Page(int id, String title, Criteria game, Criteria buyIn, Criteria stakes, Criteria prizePool, Criteria tableSize, Criteria speed, Criteria entrants)
		{
			this.id = id;
			this.title = title;
			this.game = game;
			this.buyIn = buyIn;
			this.stakes = stakes;
			this.prizePool = prizePool;
			this.tableSize = tableSize;
			this.speed = speed;
			this.entrants = entrants;
			object = ReflectionHelpers.callConstructor(QuickSeatPage.class, ClassParameter.from(long.class, register(this)));
		}

		String description1()
		{
			return game.selected() + (stakes != null ? " " + stakes.selected() : prizePool != null ? " " + prizePool.selected() : "");
		}

		String description2()
		{
			return (buyIn != null ? "Buy-in " + buyIn.selected() : "") + (tableSize != null ? ", " + tableSize.selected() + " seats" : "")
					+ (entrants != null ? ", " + entrants.selected() + " players" : "");
		}
	}

	/** Pages, criteria and listeners by handle; kept for the app's objects that outlive a reset. */
	static final Map<Long, Object> handles = new HashMap<Long, Object>();
	static Criteria pages;

	private V2Data()
	{}

	static long register(Object item)
	{
		long handle = Engine.newHandle();
		handles.put(handle, item);
		return handle;
	}

	static Criteria criteria(long handle)
	{
		return (Criteria) handles.get(handle);
	}

	static Page page(long handle)
	{
		return (Page) handles.get(handle);
	}

	/** The quick-seat pages, made on the first request. */
	static Criteria pages()
	{
		if (pages == null)
		{
			pages = new Criteria(0, "Cash Games", "Zoom", "Sit & Go", "Spin & Go");
			pages.pages = new Page[] {
				new Page(0, "Cash Games", new Criteria(0, "Hold'em", "Omaha"), new Criteria(1, "$1", "$5", "$10", "$50"),
						new Criteria(0, "$0.01/$0.02", "$0.05/$0.10"), null, new Criteria(1, "2", "6", "9"), null, null),
				new Page(1, "Zoom", new Criteria(0, "Hold'em", "Omaha"), new Criteria(0, "$2", "$10", "$25"),
						new Criteria(0, "$0.02/$0.05"), null, new Criteria(0, "6", "9"), null, null),
				new Page(2, "Sit & Go", new Criteria(0, "Hold'em", "Omaha"), new Criteria(0, "$1", "$3.50", "$7"), null,
						new Criteria(0, "$9", "$31.50"), null, new Criteria(0, "Regular", "Turbo"), new Criteria(0, "2", "6", "9", "18")),
				new Page(3, "Spin & Go", new Criteria(0, "Hold'em"), new Criteria(0, "$1", "$5"), null, new Criteria(0, "Up to $1,000"), null,
						null, null) };
		}
		return pages;
	}

	/** The balance the home screen shows for the money mode. */
	static String balance(boolean playMoney)
	{
		if (guest)
			return "";
		return playMoney ? "1,000 play chips" : "$100.00";
	}

	public static long addFacade(Object owner)
	{
		long handle = Engine.newHandle();
		facades.put(handle, owner);
		return handle;
	}

	/** The URL the engine resolves a page tag to. */
	static void resolve(final String titleKey, final String tag)
	{
		final String url = HomeData.url(tag);
		Engine.post(new Runnable()
		{
			public void run()
			{
				PokerStarsApp.getInstance().getCurrentActivity().updateUrl(titleKey, tag, url);
			}
		});
	}

	/** The sign-up questionnaire: how the player heard of us. */
	static SignupQuestionnaireItem[] questionnaire()
	{
		String[][] rows = { { "1", "A friend", "", "" }, { "2", "Promo code", "Enter your promo code", "promo" }, { "3", "Other", "Please specify", "other" } };
		SignupQuestionnaireItem[] items = new SignupQuestionnaireItem[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			items[i] = new SignupQuestionnaireItem();
			items[i].sourceId = Integer.parseInt(rows[i][0]);
			items[i].sourceName = rows[i][1];
			items[i].pleaseSpecify = rows[i][2];
			items[i].isPromoCode = rows[i][3].equals("promo");
			items[i].needOther = rows[i][3].equals("other");
			items[i].isOptional = !items[i].needOther;
			items[i].options = new String[0];
		}
		return items;
	}

	static Country[] countries()
	{
		String[][] rows = { { "GB", "United Kingdom" }, { "DE", "Germany" }, { "MT", "Malta" } };
		Country[] countries = new Country[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			countries[i] = new Country();
			countries[i].code = rows[i][0];
			countries[i].name = rows[i][1];
		}
		return countries;
	}

	public static void reset()
	{
		license = "COM";
		guestAllowed = true;
		guest = false;
		casinoAvailable = false;
		sportsAvailable = false;
		playMoney = false;
		editVisited = false;
		newsBlocked = false;
		actions.clear();
		facades.clear();
		accounts.clear();
		pages = null;
	}
}

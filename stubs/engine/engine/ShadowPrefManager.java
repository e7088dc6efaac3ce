/*
 * Keeps settings in the static map saved, where each save* call stores its value under a fixed
 * name. Each load* call reads that value back through check, which empties the map when the
 * application instance changes. An unsaved boolean gives its default, and an unsaved locale or
 * time zone gives index 0, the first entry of the fixed name lists. The push token stays empty
 * until startEngine has run, then one random value is kept.
 */
package engine;

import com.evtavio.pokerstars.PokerStarsApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Engine stand-in (see Engine): answers the native methods of PrefManager. The engine keeps the
 * settings: load* returns what save* stored, or the engine's default (sound, animation and chat
 * messages on, the rest off, the first language and time zone).
 */
@Implements(com.evtavio.pokerstars.PrefManager.class)
public class ShadowPrefManager
{
	static final String[] LOCALE_NAMES = { "English", "Deutsch", "Français" };
	static final String[] TIME_ZONE_NAMES = { "GMT", "CET", "EST" };

	/** The saved settings by name. */
	public static final Map<String, Object> saved = new HashMap<>();
	static PokerStarsApp app;

	/**
	 * Robolectric calls no @Resetter of these shadows, but every test gets a new application: the
	 * settings of an earlier test are dropped here.
	 */
	static void check()
	{
		if (app != PokerStarsApp.getInstance())
		{
			saved.clear();
			app = PokerStarsApp.getInstance();
		}
	}

	static void save(String name, Object value)
	{
		check();
		saved.put(name, value);
	}

	static boolean load(String name, boolean byDefault)
	{
		check();
		Object value = saved.get(name);
		return value != null ? (Boolean)value : byDefault;
	}

	static int load(String name)
	{
		check();
		Object value = saved.get(name);
		return value != null ? (Integer)value : 0;
	}

	static int[] codes(int count)
	{
		int[] codes = new int[count];
		for (int i = 0; i < count; i++)
			codes[i] = i;
		return codes;
	}

	@Implementation protected void saveSound(boolean enable) { save("sound", enable); }
	@Implementation protected void saveAnimation(boolean enable) { save("animation", enable); }
	@Implementation protected void saveDealerMessages(boolean enable) { save("dealerMessages", enable); }
	@Implementation protected void savePlayerMessages(boolean enable) { save("playerMessages", enable); }
	@Implementation protected void saveFourColorDeck(boolean enable) { save("fourColorDeck", enable); }
	@Implementation protected void saveAutoSwitchTables(boolean enable) { save("autoSwitchTables", enable); }
	@Implementation protected void saveAutoMuckHands(boolean enable) { save("autoMuckHands", enable); }
	@Implementation protected void saveAutoConvertCurrencies(boolean enable) { save("autoConvertCurrencies", enable); }
	@Implementation protected void saveHideFromSearch(boolean enable) { save("hideFromSearch", enable); }
	@Implementation protected void saveLocaleCurrent(int localeId) { save("locale", localeId); }
	@Implementation protected void saveTimeZoneCurrent(int timeZoneId) { save("timeZone", timeZoneId); }

	@Implementation protected boolean loadSound() { return load("sound", true); }
	@Implementation protected boolean loadAnimation() { return load("animation", true); }
	@Implementation protected boolean loadDealerMessages() { return load("dealerMessages", true); }
	@Implementation protected boolean loadPlayerMessages() { return load("playerMessages", true); }
	@Implementation protected boolean loadFourColorDeck() { return load("fourColorDeck", false); }
	@Implementation protected boolean loadAutoSwitchTables() { return load("autoSwitchTables", false); }
	@Implementation protected boolean loadAutoMuckHands() { return load("autoMuckHands", false); }
	@Implementation protected boolean loadAutoConvertCurrencies() { return load("autoConvertCurrencies", false); }
	@Implementation protected boolean loadHideFromSearch() { return load("hideFromSearch", false); }

	@Implementation protected int[] loadLocaleCodes() { return codes(LOCALE_NAMES.length); }
	@Implementation protected int loadLocaleCurrent() { return load("locale"); }
	@Implementation protected String loadLocaleCurrentName() { return LOCALE_NAMES[load("locale")]; }
	@Implementation protected String[] loadLocaleNames() { return LOCALE_NAMES.clone(); }
	@Implementation protected int[] loadTimeZoneCodes() { return codes(TIME_ZONE_NAMES.length); }
	@Implementation protected int loadTimeZoneCurrent() { return load("timeZone"); }
	@Implementation protected String[] loadTimeZoneNames() { return TIME_ZONE_NAMES.clone(); }

	@Implementation
	protected String createInstallationId()
	{
		return UUID.randomUUID().toString();
	}

	/** The engine registers for push messages when it is started: no token before, then one token. */
	@Implementation
	protected String getPushToken()
	{
		check();
		return ShadowPokerStarsApp.engineArgs == null ? "" : (String)saved.computeIfAbsent("pushToken", name -> UUID.randomUUID().toString());
	}

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Resetter
	public static void reset()
	{
		saved.clear();
	}
}

package engine;

import android.os.Handler;
import android.os.Looper;

import com.evtavio.pokerstars.PokerStarsApp;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Engine stand-in (see Engine): the state of the home, settings, web and video screens, shared by
 * ShadowHomeActivity, ShadowSettingsActivity, ShadowSettingsFragment, ShadowWebActivity and
 * ShadowVideoActivity. It holds the live facades of these screens (the objects the library calls
 * back), the settings the engine offers, the local help pages, the inactivity timeout choice and
 * what the user asked the engine to do. The lobby's filter is LobbyData's, the tables RoomData's.
 */
public final class HomeData
{
	/** The settings keys this engine offers: the regulator-only ones (limits, AAMS, AVC) are not. */
	public static final String[] PREFERENCE_KEYS = { "login", "cashier", "submit_documents", "validate_email",
			"enter_verification_code", "hand_history", "player_audit", "sound", "animation", "dealer_messages",
			"player_messages", "four_color_deck", "auto_switch_tables", "auto_muck_hands", "auto_convert_currencies",
			"auto_rebuy", "language", "time_zone", "inactivity_timeout", "hide_from_search", "clear_dont_show",
			"check_updates", "tutorial", "faq", "player_guide", "game_rules", "contact_support", "send_logs", "eula",
			"privacy_policy", "responsible_gaming", "share", "about" };

	/** Live facades (screens and fragments of this area) by handle. */
	public static final Map<Long, Object> facades = new LinkedHashMap<Long, Object>();
	/** Engine actions asked for, by native name, in order. */
	public static final List<String> actions = new ArrayList<String>();
	/** Set when a message box was answered with "don't show again"; clear_dont_show clears it. */
	public static boolean dontShow;
	static Map<String, String> messageBoxSeen;
	/** The inactivity timeout in minutes, 0 meaning never. */
	public static int timeoutMinutes;
	/** The handle of the last dialog this area's engine calls opened. */
	public static long lastDialog;
	/** host/path/userID of the last application link handed to the engine. */
	public static String[] lastLink;

	private HomeData()
	{}

	public static void reset()
	{
		facades.clear();
		actions.clear();
		dontShow = false;
		messageBoxSeen = null;
		timeoutMinutes = 0;
		lastLink = null;
		lastDialog = 0;
	}

	/** The local page the engine gives for a help tag (pages in assets/web, the tutorial video in res/raw). */
	public static String url(String tag)
	{
		if ("mc_tutorial".equals(tag))
			return "android.resource://com.evtavio.pokerstars.com/raw/tutorial";
		return "file:///android_asset/web/" + tag + ".html";
	}

	public static String timeoutText()
	{
		return timeoutMinutes == 0 ? "Never" : timeoutMinutes + " minutes";
	}

	public static long addFacade(Object owner)
	{
		long handle = Engine.newHandle();
		facades.put(handle, owner);
		return handle;
	}

	/**
	 * Tells every live facade of this area that has the call-back, as the library does for the
	 * screens it serves.
	 */
	public static void notifyFacades(final String method, final ClassParameter<?>... parameters)
	{
		final List<Object> owners = new ArrayList<Object>(facades.values());
		Engine.post(new Runnable()
		{
			public void run()
			{
				for (Object owner : owners)
					if (has(owner, method))
						ReflectionHelpers.callInstanceMethod(owner, method, parameters);
			}
		});
	}

	/** Asks the dialog engine (ShadowBackendDialog) to open a dialog of this type. */
	public static void openDialog(String type)
	{
		lastDialog = ShadowBackendDialog.open(type);
	}

	/**
	 * A login asked for by a facade that is not a screen (the settings list): once the LOGIN
	 * dialog has made the user known, the facades of this area hear that the user is in and that
	 * the account data arrived, as the server's answer does.
	 */
	public static void awaitLogin(Object owner)
	{
		await(owner, () -> {
			if (Engine.user == null)
				return false;
			notifyFacades("_loginStateUpdated", ClassParameter.from(boolean.class, true));
			notifyFacades("_userAccountUpdated");
			return true;
		});
	}

	/**
	 * The user's choice in the INACTIVITY-TIMEOUT dialog becomes the timeout: the app gets
	 * _setTimeout and the facades _timeoutUpdated.
	 */
	public static void awaitTimeout(Object owner)
	{
		final Map<String, String> before = DialogData.lastSent("INACTIVITY-TIMEOUT");
		await(owner, () -> {
			Map<String, String> sent = DialogData.lastSent("INACTIVITY-TIMEOUT");
			if (sent == null || sent == before)
				return false;
			timeoutMinutes = Integer.parseInt(sent.get("timeout"));
			ReflectionHelpers.callInstanceMethod(PokerStarsApp.getInstance(), "_setTimeout", ClassParameter.from(int.class, timeoutMinutes));
			notifyFacades("_timeoutUpdated");
			return true;
		});
	}

	/**
	 * Gives the engine's answer once the user has answered the dialog (answered returns false
	 * until then): checked every 250 ms while the owner lives.
	 */
	static void await(final Object owner, final BooleanSupplier answered)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (facades.containsValue(owner) && !answered.getAsBoolean())
					handler.postDelayed(this, 250);
			}
		}, 250);
	}

	/** Logs the user out: the app, the screen in front and this area's facades hear of it. */
	public static void logout()
	{
		Engine.user = null;
		Engine.post(new Runnable()
		{
			public void run()
			{
				PokerStarsApp app = PokerStarsApp.getInstance();
				ReflectionHelpers.callInstanceMethod(app, "_setAuthenticated", ClassParameter.from(boolean.class, false));
				Object front = app.getCurrentActivity();
				if (front != null && !facades.containsValue(front))
				{
					if (has(front, "_loginStateUpdated"))
						ReflectionHelpers.callInstanceMethod(front, "_loginStateUpdated", ClassParameter.from(boolean.class, false));
				}
			}
		});
		notifyFacades("_loginStateUpdated", ClassParameter.from(boolean.class, false));
		notifyFacades("_playerTableInfoUpdated", ClassParameter.from(String.class, ""));
	}

	static boolean has(Object owner, String method)
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(method))
					return true;
		return false;
	}
}

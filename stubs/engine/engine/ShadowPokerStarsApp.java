package engine;

import com.evtavio.pokerstars.AccountInfoItem;
import com.evtavio.pokerstars.PokerStarsApp;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowApplication;

/**
 * Engine stand-in (see Engine): answers the native methods of PokerStarsApp. The engine is started
 * by startEngine (it keeps the paths it was given); logout and the inactivity timeout log the user
 * out (HomeData.logout calls the app and the screens back as the library does); the open tables
 * are RoomData's.
 */
@Implements(PokerStarsApp.class)
public class ShadowPokerStarsApp extends ShadowApplication
{
	/** The 11 arguments startEngine was given, null until the engine is started. */
	public static String[] engineArgs;

	@RealObject
	PokerStarsApp app;

	/**
	 * Called first by a new app, that is once per test: its engine is not started yet, and no state
	 * of an earlier test's engine is kept (Robolectric runs no resetters of the shadows listed in
	 * robolectric.properties).
	 */
	@Implementation
	protected long createCPPFacade()
	{
		Engine.resetAll();
		return Engine.newHandle();
	}

	/** Tags come back unchanged. */
	@Implementation
	protected String translateTag0(String tag)
	{
		return tag;
	}

	@Implementation
	protected boolean hasOpenedTables()
	{
		return RoomData.hasTables();
	}

	@Implementation
	protected void startEngine(String language, String resIni, String resLog, String resThemes, String resGx, String resDocuments, String resMessages, String cachePath, String mailPath, String userProfile, String resHelp)
	{
		engineArgs = new String[] { language, resIni, resLog, resThemes, resGx, resDocuments, resMessages, cachePath, mailPath, userProfile, resHelp };
	}

	@Implementation
	protected void logout()
	{
		HomeData.logout();
	}

	/** The inactivity timeout logs the user out. */
	@Implementation
	protected void timeout()
	{
		HomeData.logout();
	}

	/** The engine shuts down and ends the app. */
	@Implementation
	protected void quit(boolean clean)
	{
		Engine.post(() -> app._kill(0));
	}

	/** The scheme the manifest's VIEW filter takes. */
	@Implementation
	protected String getAppSchemaPrefix()
	{
		return "cardroom://";
	}

	/** The logged-in user's account: one section with the user id, none while logged out. */
	@Implementation
	protected AccountInfoItem[] retrieveAccountInfo()
	{
		if (Engine.user == null)
			return new AccountInfoItem[0];
		return new AccountInfoItem[] { new AccountInfoItem("TXTCLI_Account", new String[] { "TXTCLI_User_ID" }, new String[] { Engine.user }, "") };
	}

	// The other-version screens (v2/): licence, features, login and links (state in V2Data).

	@Implementation
	protected String getLicense()
	{
		return V2Data.license;
	}

	@Implementation
	protected boolean allowGuestLogin()
	{
		return V2Data.guestAllowed;
	}

	/** The guest is logged in as the LOGIN dialog logs a user in. */
	@Implementation
	protected void loginAsGuest()
	{
		V2Data.guest = true;
		Engine.post(() -> ShadowBackendDialog.login("Guest"));
	}

	@Implementation
	protected boolean isGuest()
	{
		return V2Data.guest && Engine.user != null;
	}

	/** Logged out, the engine opens its LOGIN dialog; logged in, it logs out. */
	@Implementation
	protected void toggleLoginState(boolean fromSetup)
	{
		if (Engine.user == null)
			HomeData.openDialog("LOGIN");
		else
			HomeData.logout();
	}

	@Implementation
	protected void forgotPassword()
	{
		V2Data.actions.add("forgotPassword");
	}

	@Implementation
	protected void newLoginSeen()
	{
		V2Data.actions.add("newLoginSeen");
	}

	@Implementation
	protected void existingLoginSeen()
	{
		V2Data.actions.add("existingLoginSeen");
	}

	@Implementation
	protected boolean V2SignupDisplayHearAboutUs()
	{
		return true;
	}

	@Implementation
	protected boolean isTutorialAvailable()
	{
		return true;
	}

	@Implementation
	protected void validateEmail()
	{
		V2Data.actions.add("validateEmail");
	}

	@Implementation
	protected boolean isCasinoAvailable()
	{
		return V2Data.casinoAvailable;
	}

	@Implementation
	protected boolean isSportsAvailable()
	{
		return V2Data.sportsAvailable;
	}

	/** Casino session features (CasinoData). */
	@Implementation
	protected boolean isCasinoLiveGamesEnabled()
	{
		return CasinoData.liveGames;
	}

	@Implementation
	protected boolean isCashierEnabled()
	{
		return CasinoData.cashier;
	}

	/** A section's page is the local page mc_<section> (ACTION_ICE_LEADERBOARDS: mc_ice_leaderboards). */
	@Implementation
	protected String getActionURL(com.evtavio.pokerstars.ActivityAction action)
	{
		return HomeData.url("mc_" + action.name().substring("ACTION_".length()).toLowerCase(java.util.Locale.ROOT));
	}

	/** The page's address comes back through the screen in front's updateUrl. */
	@Implementation
	protected void getResolveURL(String titleKey, String tag)
	{
		V2Data.resolve(titleKey, tag);
	}

	@Implementation
	protected void resolveOpenURLExternal(String tag)
	{
		V2Data.actions.add("resolveOpenURLExternal " + tag);
	}

	@Implementation
	protected boolean canHandleLinks()
	{
		return Engine.user != null;
	}

	/** The engine's files: the folder the start extracted FileAssets.zip into. */
	@Implementation
	protected String getBasePath()
	{
		return app.getExternalFilesDir(null) + "/";
	}

	@Implementation
	protected void handleDeepLink(android.net.Uri uri, boolean pushNotification)
	{
		V2Data.actions.add("handleDeepLink " + uri);
	}

	/**
	 * Calls a call-back of the library (often private) on target; a target without it is left
	 * alone.
	 */
	public static void call(Object target, String name, Object... args)
	{
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
				{
					try
					{
						m.setAccessible(true);
						m.invoke(target, args);
					}
					catch (ReflectiveOperationException e)
					{
						throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
					}
					return;
				}
			}
		}
	}

	@Resetter
	public static void reset()
	{
		engineArgs = null;
	}
}

/*
 * Casino state lives in CasinoData's statics. Language and start settings are recorded, while
 * host, prefix, site and debug flag are fixed values. Game ids resolve through CasinoData.games,
 * and opening or closing a game posts the engine's call-back through Engine.post.
 */
package engine;

import android.content.Context;
import android.net.Uri;

import com.evtavio.casino.CasinoEngine;
import com.evtavio.casino.CasinoFacade;
import com.evtavio.casino.GameHolder;
import com.evtavio.pokerstars.casino.CasinoLibManager;

import java.util.ArrayList;
import java.util.Timer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoEngine. The lobby and the
 * games are the local pages of CasinoData; a game the lobby starts (startGame, or a game link
 * through processGameURL) is created and reported with _onGameCreated, a closed one with
 * _onGameClosed; a cashier link opens the cashier through _onOpenCashier.
 */
@Implements(CasinoEngine.class)
public class ShadowCasinoEngine
{
	@RealObject
	CasinoEngine engine;

	@Implementation
	protected void createCPPFacade(Context context, String language, String filesDir, String log, String i18n, String userProfile, String cacheDir)
	{
		CasinoData.language = language;
	}

	@Implementation
	protected void startEngine(int server, int type, int mode)
	{
		CasinoData.settings = new int[] { server, type, mode };
	}

	@Implementation
	protected String getWebLobbyURL()
	{
		return CasinoData.SITE + "lobby.html?lang=" + CasinoData.language;
	}

	@Implementation
	protected String getJSPrefix()
	{
		return "casino";
	}

	@Implementation
	protected String getCasinoHost()
	{
		return "127.0.0.1";
	}

	@Implementation
	protected String getLobbySite()
	{
		return "casino";
	}

	@Implementation
	protected String convertUserName(String username)
	{
		return username;
	}

	@Implementation
	protected String getScheme()
	{
		return CasinoData.SCHEME;
	}

	@Implementation
	protected String getGameSite()
	{
		return CasinoData.SITE;
	}

	@Implementation
	protected boolean isDebugMode()
	{
		return false;
	}

	@Implementation
	protected boolean isNativeGame(int gameId)
	{
		CasinoData.Game game = CasinoData.games.get(gameId);
		return game != null && game.isNative();
	}

	@Implementation
	protected boolean isPlayMoneyGame(int gameId)
	{
		CasinoData.Game game = CasinoData.games.get(gameId);
		return game != null && game.playMoney;
	}

	@Implementation
	protected String getGameURL(int gameId)
	{
		CasinoData.Game game = CasinoData.games.get(gameId);
		return CasinoData.SITE + "game.html?id=" + gameId + (game == null ? "" : "&gt=" + game.params.get("gt"));
	}

	@Implementation
	protected int[] getGames()
	{
		int[] ids = new int[CasinoData.games.size()];
		int i = 0;
		for (int id : CasinoData.games.keySet())
			ids[i++] = id;
		return ids;
	}

	@Implementation
	protected void startGame(String[] params, String[] values)
	{
		int id = CasinoData.open(params, values);
		Engine.post(() -> engine._onGameCreated(id));
	}

	/** Game links start their game, cashier links open the cashier; other links are not the library's. */
	@Implementation
	protected boolean processGameURL(String mobileURL, String webURL, String webContentURL)
	{
		Uri uri = Uri.parse(mobileURL);
		if (!CasinoData.SCHEME.equals(uri.getScheme()))
			return false;
		if ("game".equals(uri.getHost()))
		{
			ArrayList<String> names = new ArrayList<String>(uri.getQueryParameterNames());
			String[] values = new String[names.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = uri.getQueryParameter(names.get(i));
			startGame(names.toArray(new String[0]), values);
			return true;
		}
		if ("cashier".equals(uri.getHost()))
		{
			Engine.post(() -> engine._onOpenCashier(false));
			return true;
		}
		return false;
	}

	@Implementation
	protected void requestCloseGame(int gameId)
	{
		if (CasinoData.games.remove(gameId) != null)
			Engine.post(() -> engine._onGameClosed(gameId));
	}

	@Implementation
	protected void requestCloseAllGames(boolean removeCLlayers)
	{
		// The ids are copied first because requestCloseGame removes entries from CasinoData.games
		// while the loop runs.
		for (int id : new ArrayList<Integer>(CasinoData.games.keySet()))
			requestCloseGame(id);
	}

	@Implementation
	protected void setFocus(boolean visible, int gameId)
	{
		if (visible)
			CasinoData.focusedGame = gameId;
		else if (CasinoData.focusedGame == gameId)
			CasinoData.focusedGame = 0;
	}

	@Implementation
	protected void updateAuxToken(String aux)
	{
		CasinoData.auxToken = aux;
	}

	@Implementation
	protected static void setSound(boolean value)
	{
		CasinoData.sound = value;
	}

	@Resetter
	public static void reset()
	{
		// The keep-alive timer is cancelled before the instance is dropped; then the statics of
		// CasinoEngine, CasinoFacade and CasinoLibManager are cleared so each test starts fresh.
		CasinoEngine instance = CasinoEngine.getInstance();
		if (instance != null)
			((Timer) ReflectionHelpers.getField(instance, "keepAliveTimer")).cancel();
		ReflectionHelpers.setStaticField(CasinoEngine.class, "instance", null);
		ReflectionHelpers.setStaticField(CasinoEngine.class, "initialized", false);
		ReflectionHelpers.setStaticField(CasinoEngine.class, "engineReady", false);
		ReflectionHelpers.setStaticField(CasinoFacade.class, "lobbyLoaded", false);
		ReflectionHelpers.setStaticField(CasinoLibManager.class, "instance", null);
		ReflectionHelpers.setStaticField(CasinoLibManager.class, "attentionFlag", false);
		ReflectionHelpers.setStaticField(CasinoLibManager.class, "lobbyOpened", false);
		GameHolder.controller.glView = null;
		GameHolder.controller.release();
		CasinoData.reset();
	}
}

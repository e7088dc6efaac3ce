package engine;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's native library (a game engine, renderer and game-server client that is
 * not rebuilt): the state that the Shadow* classes of this folder share. The shadows answer the
 * app's native methods from it and post the library's call-backs to the main looper.
 */
public final class Engine
{
	static long nextHandle = 1;

	/** The logged-in user, null while logged out. */
	public static String user;

	private Engine()
	{}

	/** A new non-zero handle for a facade, dialog, table or list the engine keeps. */
	public static long newHandle()
	{
		return nextHandle++;
	}

	/** Runs a call-back of the library on the main looper, as the real library does. */
	public static void post(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public static void reset()
	{
		user = null;
	}

	/** Forgets everything the engine and the stand-ins of outside services kept. */
	public static void resetAll()
	{
		reset();
		CasinoData.reset();
		DialogData.reset();
		HomeData.reset();
		LobbyData.reset();
		RoomData.reset();
		V2Data.reset();
		ShadowAdvancedDialog.reset();
		ShadowAppStoreFacade.reset();
		ShadowBackendDialog.reset();
		ShadowCasinoEngine.reset();
		ShadowCoreServices.reset();
		ShadowGeoLocationChecker.reset();
		ShadowHomeActivity.reset();
		ShadowLobbyFragment.reset();
		ShadowLoginDialog.reset();
		ShadowPokerStarsApp.reset();
		ShadowPrefManager.reset();
		ShadowQuickSeatManager.reset();
		ShadowRoomActivity.reset();
		ShadowSportsLibManager.reset();
		ShadowUIDispatcher.reset();
	}
}

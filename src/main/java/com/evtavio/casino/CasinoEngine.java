/*
 * Connects a native casino engine, reached through JNI native methods, to Android views: one web
 * lobby WebView plus one view per shown game, either a cached WebView for web games or a new GL
 * surface for native games. start() must run first; it builds the single instance, whose
 * constructor unpacks config assets once per class load, creates the native facade, starts the
 * engine and schedules a keep-alive task. Native code calls back through the underscore methods,
 * which fan out to registered listeners or to the host's GameCallbacks. Lobby commands are sent as
 * javascript: URLs built from getJSPrefix(), and only once openLobby has created lobbyView.
 */
package com.evtavio.casino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The Casino Engine. Singleton; use getInstance() to get it.
 */
public class CasinoEngine implements CLImageRequestCallback {

	/**
	 * Holds the result of extractConfigAssets from the first construction; isReady() combines it
	 * with the instance check.
	 */
	private static boolean engineReady = false;
	/**
	 * Guards the one-time setup in the constructor so UIDispatcher setup and asset extraction run
	 * once per class load.
	 */
	private static boolean initialized = false;

	private Context context = null;
	private static CasinoEngine instance = null;
	/**
	 * Host hooks for image loading, payments, links and the game type; package-private so the
	 * lobby client set up in the constructor can share them.
	 */
	GameCallbacks callbacks = null;

	/**
	 * Read by loadWebLobby to build the lgon URL parameter, so it must be set before any lobby
	 * load; openLobby and setLobbyFlags assign it first.
	 */
	LobbyFlags lobbyFlags;
	boolean playMoney;
	/**
	 * When non-null, openLobby's non-forced path adds its value to the configure script as
	 * gameTab.
	 */
	GameTab gameTab;
	/**
	 * Stays null until the first openLobby call; every lobby script method checks it and silently
	 * does nothing while it is null.
	 */
	WebView lobbyView;

	/**
	 * Maps a web game's id to its WebView so the page survives hide/show cycles; native games
	 * never get an entry here.
	 */
	private final SparseArray gameViews = new SparseArray();
	/**
	 * Reverse of gameViews (view to game id), updated together with it in showGame and
	 * _onGameClosed.
	 */
	private final Map viewGameIds = new HashMap();
	/**
	 * The view currently attached for the shown game, web or GL; null after hideGame.
	 */
	private View gameView;
	/**
	 * Id of the game being shown; 0 means none, and resumeGame and pauseGame do nothing in that
	 * case.
	 */
	private int currentGameId;

	private WebViewClient lobbyClient;
	private WebViewClient gameClient;
	private WebChromeClient chromeClient;
	private Timer keepAliveTimer;

	/**
	 * Raw list cast to EngineListener on each dispatch; addListener keeps entries unique.
	 */
	final List listeners = new ArrayList();

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onError(int errorCode, boolean fatal, int requestId) {
		// Turns the native int into an ErrorCode before handing it to each listener.
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onError(ErrorCode.fromCode(errorCode), fatal, requestId);
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onGameCreated(int gameId) {
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onGameCreated(gameId);
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onGameClosed(int gameId) {
		// Clearing the current id first keeps resumeGame and pauseGame from acting on a closed
		// game.
		if (gameId == currentGameId) {
			currentGameId = 0;
		}
		// Only web games have a cached WebView; both map entries go before the page is replaced
		// with about:blank, so a later showGame builds a fresh view and reloads the game URL.
		if (!isNativeGame(gameId)) {
			View view = (View) gameViews.get(gameId);
			if (view != null) {
				viewGameIds.remove(view);
				gameViews.remove(gameId);
				((WebView) view).loadUrl("about:blank");
			}
		}
		// Listeners are told only after the cached view is dropped, so they already see the game
		// as gone.
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onGameClosed(gameId);
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onGameLoaded(int gameId) {
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onGameLoaded(gameId, isPlayMoneyGame(gameId));
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onUserAction(String actionType, int gameId) {
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onUserAction(actionType, gameId);
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onUserAttentionRequired(boolean required, int gameId) {
		// The game id is not passed on; listeners only get the flag.
		for (EngineListener l : (List<EngineListener>) listeners) {
			l.onUserAttentionRequired(required);
		}
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _requestImage(int clientId, int imageId, int size) {
		// Passes this object as the CLImageRequestCallback, so the host answers through
		// onImageReady.
		callbacks.loadImage(this, clientId, imageId, size);
	}

	/**
	 * CLImageRequestCallback implementation.
	 */
	@Override public void onImageReady(int clientId, Bitmap image, Rect region) {
		// Copies only the region's pixels as ARGB ints with a row stride equal to the region
		// width; a 64x32 region gives 2048 ints, which go to the native side with their size.
		int[] pixels = new int[region.width() * region.height()];
		image.getPixels(pixels, 0, region.width(), region.left, region.top, region.width(), region.height());
		onRowImageReady(clientId, pixels, region.width(), region.height());
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onOpenCashier(boolean mobileCashier) {
		callbacks.openPayments(mobileCashier);
	}

	/**
	 * Provided so callbacks can be called from JNI.
	 */
	public void _onOpenWebLink(int linkType) {
		callbacks.openLink(WebLinkType.fromId(linkType));
	}

	protected native boolean processGameURL(String mobileURL, String webURL, String webContentURL);

	private CasinoEngine(ServerSettings serverSettings, SessionSettings sessionSettings, DisplaySettings displaySettings, GameCallbacks callbacks, Context context) {
		// Context and callbacks are stored first because extractConfigAssets and the native facade
		// setup below read them.
		this.context = context;
		this.callbacks = callbacks;

		if (!initialized) {
			UIDispatcher.ensureInstance();
			engineReady = extractConfigAssets();
			initialized = true;
		}
		// Two-letter language of the default locale, for example "en", handed to the native
		// facade.
		String language = Locale.getDefault().getLanguage();
		// All paths sit in the external files dir; the stored user profile comes from the
		// "preferences" file and defaults to an empty string.
		createCPPFacade(context, language, context.getExternalFilesDir(null) + File.separator, context.getExternalFilesDir(null) + File.separator + "log.txt", context.getExternalFilesDir(null) + File.separator + "i18n.msg_cli.txt", context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("user_profile",""), context.getExternalCacheDir() + File.separator);
		startEngine(serverSettings.getServerType(), sessionSettings.getSessionId(), displaySettings.getDisplayMode());

		keepAliveTimer = new Timer();
		// First run after 180 s, then every 180 s (180 * 1000 = 180000 ms).
		keepAliveTimer.schedule(new KeepAliveTask(this), 180 * 1000, 180 * 1000);

		gameClient = new GameViewClient(this);
		lobbyClient = new LobbyViewClient(this, callbacks);
		// chromeClient must exist before any createWebView call, since every created view gets it.
		chromeClient = new LobbyChromeClient(this);
	}

	private native void createCPPFacade(Context context, String language, String filesDir, String log, String i18n, String userProfile, String cacheDir);

	private native void startEngine(int server, int type, int mode);

	public native void onRowImageReady(int clientId, int[] pixels, int width, int height);

	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private WebView createWebView(Context context, WebViewClient client) {
		// The MutableContextWrapper lets showGame and openLobby later move the view onto another
		// parent's context with setBaseContext instead of recreating it.
		WebView view = new WebView(new MutableContextWrapper(context));
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// setDisplayZoomControls exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}
		settings.setDatabaseEnabled(false);
		view.setWebViewClient(client);
		view.setWebChromeClient(chromeClient);
		return view;
	}

	private void loadWebLobby() {
		// Appends tablet=true only on API 11+ with an XLARGE screen layout, and lgon=1 when the
		// CLR_REMOVE_LIVE_DEALER_GAMES bit is clear in lobbyFlags; flags with that bit set give
		// lgon=0.
		String url = getWebLobbyURL() + "&tablet=" + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) ? "true" : "false") + "&lgon=" + ((lobbyFlags.getValue() & LobbyFlags.CLR_REMOVE_LIVE_DEALER_GAMES.getValue()) == 0 ? "1" : "0");
		if (isDebugMode()) {
			Log.i("CasinoEngine", "WebLobby: initial load: " + url);
		}
		lobbyView.loadUrl(url);
	}

	/**
	 * Unpacks the bundled config zip into the external files dir and returns true only if every
	 * entry was processed without an IOException.
	 */
	private boolean extractConfigAssets() {
		boolean result = false;
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		try {
			String destinationFolder = context.getExternalFilesDir(null).getAbsolutePath();
			zis = new ZipInputStream(new BufferedInputStream(context.getAssets().open("casinolib_config.zip")));
			ZipEntry ze;
			final int BUFFER = 8192;
			byte data[] = new byte[BUFFER];
			int count;
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				if (ze.isDirectory()) {
					// Directory entries are created with mkdirs, and the loop moves straight to
					// the next entry.
					new File(destinationFolder + File.separator + filename).mkdirs();
					continue;
				}
				// File entries overwrite any existing file with the same relative name.
				fout = new FileOutputStream(destinationFolder + File.separator + filename);
				// Copies the current entry in 8 KB chunks until read returns -1 at the entry's
				// end.
				while ((count = zis.read(data)) != -1) {
					fout.write(data, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Closes what an IOException left open; closing a closed stream again does nothing.
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
			}
			try {
				if (zis != null)
					zis.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	private native boolean isNativeGame(int gameId);

	final native void requestCloseAllGames(boolean removeCLlayers);

	final native void updateAuxToken(String aux);

	native public void startGame(String[] params, String[] values);

	native public void runGame(int gameId);

	native private void waitGamePause(int gameId);

	native public void requestCloseGame(int gameId);

	native private void updateGamesLocale();

	native public String getGameURL(int gameId);

	native public int[] getGames();

	native private String getWebLobbyURL();

	native private String getCasinoHost();

	private native String getLobbySite();

	native private String convertUserName(String username);

	final native String getScheme();

	final native String getGameSite();

	native private String getJSPrefix();

	public native boolean isPlayMoneyGame(int gameId);

	native public void setFocus(boolean visible, int gameId);

	static native public void setSound(boolean value);

	final native boolean isDebugMode();

	@Override public native void onImageReady(int clientId, byte[] image);

	/**
	 * Runs a script in a web game's page; an id with no cached WebView, such as a native game, is
	 * ignored.
	 */
	private void _callJSMethod(final String method, final int gameId) {
		WebView view = (WebView) gameViews.get(gameId);
		if (view != null) {
			String fullMethod = "javascript:" + method;
			if (isDebugMode()) {
				Log.i("Casino Engine", "Call: " + fullMethod);
			}
			view.loadUrl(fullMethod);
		}
	}

	private String _getUserString(String key) {
		// Reads the "casino" preferences file, separate from the "preferences" file used for the
		// user profile; returns null for a missing key.
		return context.getSharedPreferences("casino", Context.MODE_PRIVATE).getString(key, null);
	}

	private void _setUserString(String key, String value) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("casino", Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		// commit writes synchronously; its boolean result is ignored.
		prefs.commit();
	}

	final void _pingWebLobby() {
		if (lobbyView != null) {
			String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().ping()";
			if (isDebugMode()) {
				Log.d("CasinoEngine", "WebLobby: call " + script + " from _onRequestToken()");
			}
			lobbyView.loadUrl(script);
		}
	}

	public void _requestRelocation(long tableId) {
		if (lobbyView != null) {
			// The table id is inserted as a bare numeric literal into the JS call.
			String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().resumeGameByTableID(" + tableId + ");";
			if (isDebugMode()) {
				Log.d("CasinoEngine", "WebLobby: call " + script + " from _requestRelocation()");
			}
			lobbyView.loadUrl(script);
		}
	}

	/**
	 * Returns the engine instance.
	 */
	public static CasinoEngine getInstance() {
		return instance;
	}

	/**
	 * Starts the engine.
	 */
	public static boolean start(ServerSettings serverSettings, SessionSettings sessionSettings, DisplaySettings displaySettings, GameCallbacks callbacks, Context context) {
		// A second start leaves the existing instance untouched, logs and returns false.
		if (instance != null) {
			Log.e("CasinoEngine", "Casino Engine has started already");
			return false;
		}
		instance = new CasinoEngine(serverSettings, sessionSettings, displaySettings, callbacks, context);
		// True only when the asset extraction in this construction succeeded.
		return isReady();
	}

	/**
	 * Returns true if the engine is ready.
	 */
	public static boolean isReady() {
		return (instance != null) && engineReady;
	}

	/**
	 * Closes the given game.
	 */
	public final void closeGame(int gameId) {
		// Native games are closed by a task on the GL thread; web games go through the native
		// close request.
		if (isNativeGame(gameId)) {
			GameHolder.controller.runOnGLThread(new NativeGameCloseTask(this, gameId));
		} else {
			requestCloseGame(gameId);
		}
	}

	/**
	 * Hides/detaches the game view (if any) if it is attached to the specified parent.
	 */
	public final void hideGame(ViewGroup parent) {
		// Acts only when parent really holds the game view; removeAllViews clears every child of
		// parent, and the GL controller is released even for a web game.
		if ((gameView != null) && (parent != null) && (parent == gameView.getParent())) {
			parent.removeAllViews();
			GameHolder.controller.release();
			GameHolder.controller.glView = null;
			gameView = null;
			currentGameId = 0;
		}
	}

	/**
	 * Shows/attaches the game view (creating it if necessary and re-creating it if necessary).
	 */
	public final void showGame(ViewGroup parent, int gameId) {
		boolean nativeGame = false;

		// Switching from one native game to another while the GL controller is ready keeps the
		// existing GL view; the switch itself runs on the GL thread at the end.
		if (GameHolder.controller.isReady() && (currentGameId != 0) && isNativeGame(currentGameId) && isNativeGame(gameId)) {
			nativeGame = true;
		} else {
			// Otherwise the current view is first detached from whatever parent holds it, which
			// also resets currentGameId.
			hideGame(gameView != null ? (ViewGroup) gameView.getParent() : null);

			View view = null;
			if (isNativeGame(gameId)) {
				GLController controller = GameHolder.controller;
				Context viewContext = parent.getContext();
				// Native games get a new GL surface every time; Cocos2dx is initialised and
				// resumed with the new context before the renderer is attached.
				controller.glView = null;
				GameGLSurfaceView glView = new GameGLSurfaceView(viewContext);
				view = glView;
				// Emulator builds get an explicit EGL config
				if (Build.PRODUCT != null && (Build.PRODUCT.equals("sdk") || Build.PRODUCT.contains("_sdk") || Build.PRODUCT.contains("sdk_"))) {
					// Fixed RGBA 8-bit config with a 16-bit depth buffer and no stencil.
					glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				}
				Cocos2dxHelper.init(viewContext, controller);
				Cocos2dxHelper.onResume();
				glView.setCocos2dxRenderer(new GameRenderer(controller, glView));
				glView.onResume();
			} else {
				// Web games reuse their cached WebView; only the first show creates it, loads the
				// game URL and registers it in both maps.
				view = (WebView) gameViews.get(gameId);
				if (view == null) {
					view = createWebView(parent.getContext(), gameClient);
					String url = getGameURL(gameId);
					if (isDebugMode()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) view, true);
						}
						Log.i("CasinoEngine", "Web Game: initial load: " + url);
					}
					((WebView) view).getSettings().setDomStorageEnabled(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						((WebView) view).getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
					}
					((WebView) view).loadUrl(url);
					gameViews.put(gameId, view);
					viewGameIds.put(view, gameId);
				} else {
					// A reused view moving to another parent is rebased onto that parent's
					// context.
					if (parent != view.getParent()) {
						((MutableContextWrapper) ((WebView) view).getContext()).setBaseContext(parent.getContext());
					}
				}
			}
			gameView = view;
			// Skips addView when the view is already a child of parent.
			if (parent != gameView.getParent()) {
				parent.addView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			gameView.requestFocus();
		}
		// Set on both paths, after hideGame may have reset it to 0.
		currentGameId = gameId;
		if (nativeGame) {
			GameHolder.controller.runOnGLThread(new NativeGameShowTask(this, gameId));
		}
	}

	/**
	 * Sets the flags for the WebLobby.
	 */
	public final void setLobbyFlags(LobbyFlags flags) {
		lobbyFlags = flags;
		if (lobbyView != null) {
			loadWebLobby();
		}
	}

	/**
	 * Adds a listener.
	 */
	public final void addListener(EngineListener listener) {
		// contains uses equals, so an equal listener is not added twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener.
	 */
	public final void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Requests the hand history from the WebLobby.
	 */
	public final void requestHandHistory(String requestId) {
		if (lobbyView != null) {
			// requestId is inserted unquoted into the JS call.
			String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().getHandHistory(" + requestId + ");";
			if (isDebugMode()) {
				Log.d("CasinoEngine", "WebLobby: call " + script + " from requestHandHistory()");
			}
			lobbyView.loadUrl(script);
		}
	}

	/**
	 * Logs in to the WebLobby with the given credentials.
	 */
	protected final void setCredentials(String username, String token) {
		if (lobbyView != null) {
			// Values go into single-quoted JS string fields, with the platform fixed at '4' and
			// the user name passed through native conversion first.
			String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().login({h:'" + getCasinoHost() + "',site:'" + getLobbySite() + "',platform:'4',u:'" + convertUserName(username) + "',token:'" + token + "'})";
			if (isDebugMode()) {
				Log.i("CasinoEngine", "WebLobby: call " + script + " from setCredentials()");
			}
			lobbyView.loadUrl(script);
		}
	}

	/**
	 * Sets the play money flag of the WebLobby.
	 */
	public final void setPlayMoney(boolean playMoney) {
		this.playMoney = playMoney;
		if (lobbyView != null) {
			// moneyo is '1' for play money and '0' otherwise; the flag is stored even while the
			// lobby does not exist.
			String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().configure({moneyo:'" + (playMoney ? "1" : "0") + "'});";
			if (isDebugMode()) {
				Log.d("CasinoEngine", "WebLobby: call " + script + " from setPlayMoney()");
			}
			lobbyView.loadUrl(script);
		}
	}

	/**
	 * Opens and/or shows the lobby if it is not already opened/showed.
	 * In debug mode, some game types start a test game instead.
	 */
	public final boolean openLobby(ViewGroup parent, boolean forced, LobbyFlags flags) {
		// In debug mode BJ_SP/BJ_MP start a test game with "100" and RT/RTY with "101" instead of
		// the lobby, returning true; names and values pair by index, so "_internal_user_id"
		// receives the game type.
		if (isDebugMode()) {
			if (callbacks.getGameType().equals("BJ_SP") || callbacks.getGameType().equals("BJ_MP")) {
				startGame(new String[] {"_internal_user_id", "v", "gt"}, new String[] {callbacks.getGameType(), "Test", "100"});
				return true;
			} else if (callbacks.getGameType().equals("RT") || callbacks.getGameType().equals("RTY")) {
				startGame(new String[] {"_internal_user_id", "v", "gt"}, new String[] {callbacks.getGameType(), "Test", "101"});
				return true;
			}
		}

		lobbyFlags = flags;
		// The first call creates the lobby view and forces a full load; parent must be non-null
		// here since its context is used.
		if (lobbyView == null) {
			lobbyView = createWebView(parent.getContext(), lobbyClient);
			WebViewSetup.configure(lobbyView);
			lobbyView.setBackgroundColor(Color.argb(1, 0, 0, 0));
			forced = true;
		} else {
			// On later calls the existing view is detached from its old parent and, when a new
			// parent is given, rebased onto its context.
			if (lobbyView.getParent() != null) {
				((ViewGroup) lobbyView.getParent()).removeView(lobbyView);
			}
			if (parent != null) {
				((MutableContextWrapper) lobbyView.getContext()).setBaseContext(parent.getContext());
			}
		}
		// A forced open rebuilds and reloads the lobby URL; otherwise only the money mode and
		// optional tab are reconfigured in the loaded page.
		if (forced) {
			loadWebLobby();
		} else {
			if (lobbyView != null) {
				String script = "javascript:" + getJSPrefix() + ".clb.getAppRef().configure({moneyo:'" + (playMoney ? "1" : "0") + "'" + (gameTab != null ? ",gameTab:'" + gameTab.getValue() + "'" : "") + "});";
				if (isDebugMode()) {
					Log.d("CasinoEngine", "WebLobby: call " + script + " from setPlayMoney()");
				}
				lobbyView.loadUrl(script);
			}
		}
		// With a null parent the lobby is created or reloaded but left unattached.
		if (parent != null) {
			parent.addView(lobbyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lobbyView.requestFocus();
		}
		// false means the lobby path was taken; only the debug test-game path returns true.
		return false;
	}

	/**
	 * Detaches the lobby view if attached to the given parent.
	 */
	public final void detachLobbyView(ViewGroup parent) {
		if ((lobbyView != null) && (parent != null) && (lobbyView.getParent() == parent)) {
			((ViewGroup) lobbyView.getParent()).removeView(lobbyView);
		}
	}

	/**
	 * Logs out of the WebLobby and closes all games.
	 */
	public final void cleanUp() {
		if (lobbyView != null) {
			// Uses the static instance rather than this; they are the same object because start
			// allows a single instance.
			String script = "javascript:" + instance.getJSPrefix() + ".clb.getAppRef().logout()";
			if (isDebugMode()) {
				Log.d("CasinoEngine", "WebLobby: call " + script + " from cleanUp()");
			}
			lobbyView.loadUrl(script);
		}
		// When the GL controller is ready, closing runs on the GL thread; otherwise the native
		// close is called directly with false.
		if (GameHolder.controller.isReady()) {
			GameHolder.controller.runOnGLThread(new CloseAllGamesTask(this));
		} else {
			requestCloseAllGames(false);
		}
	}

	/**
	 * Resumes the current game, if any.
	 */
	public final void resumeGame() {
		if (currentGameId != 0) {
			runGame(currentGameId);
		}
	}

	/**
	 * Pauses the current game view if running.
	 */
	public final void pauseGame() {
		if (currentGameId != 0) {
			waitGamePause(currentGameId);
		}
	}

	/**
	 * Updates games' locales.
	 */
	public final void updateLocale() {
		// Reloading the lobby rebuilds its URL from native code so it picks up the new locale.
		updateGamesLocale();
		if (lobbyView != null) {
			loadWebLobby();
		}
	}

	/**
	 * Indicates whether the WebLobby view has been created.
	 */
	public final boolean isLobbyAttached() {
		// Stays true after detachLobbyView, since lobbyView is never set back to null.
		return lobbyView != null;
	}
}

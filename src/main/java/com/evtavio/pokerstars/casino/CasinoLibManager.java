/*
 * Runs the casino engine for the app. _start builds the single instance, whose constructor creates
 * the native facade, starts CasinoEngine with the chosen settings and this object as game
 * callbacks, and registers an engine listener. The manager tracks the open game id to decide
 * whether the casino screen opens the lobby or a game activity. It keeps a static attention flag
 * and forwards it to the registered game activity. Engine callbacks are answered by native methods
 * or PokerStarsApp, and several engine commands are skipped while CasinoEngine is not ready.
 */
package com.evtavio.pokerstars.casino;

import android.content.Intent;

import com.evtavio.casino.CLImageRequestCallback;
import com.evtavio.casino.CasinoEngine;
import com.evtavio.casino.CasinoFacade;
import com.evtavio.casino.DisplaySettings;
import com.evtavio.casino.GameCallbacks;
import com.evtavio.casino.LobbyFlags;
import com.evtavio.casino.ServerSettings;
import com.evtavio.casino.SessionSettings;
import com.evtavio.casino.WebLinkType;
import com.evtavio.pokerstars.PokerStarsApp;

public class CasinoLibManager implements GameCallbacks
{
    /**
     * 0 means no game is open; isGameOpen and openCasinoScreen rely on this.
     */
    private int gameId;
    /**
     * getInstance returns null until _start has run.
     */
    private static CasinoLibManager instance;
    private static boolean attentionFlag;
    static boolean lobbyOpened;

    public static CasinoLibManager getInstance()
    {
        return instance;
    }

    private CasinoLibManager(ServerSettings aServerSettings, SessionSettings aSessionSettings, DisplaySettings aDisplaySettings)
    {
        createCPPFacade();
        CasinoEngine.start(aServerSettings, aSessionSettings, aDisplaySettings, this, PokerStarsApp.getInstance().getApplicationContext());
        CasinoFacade.addListener(new ManagerEngineListener(this));
    }
    
    private static void _start(int aSessionSettingsMode, int aServerSettingsMode, int aDisplaySettingsMode)
    {
        // Each call replaces the instance and runs the constructor, and so CasinoEngine.start,
        // again.
        instance = new CasinoLibManager(ServerSettings.fromValue(aServerSettingsMode), SessionSettings.fromValue(aSessionSettingsMode), DisplaySettings.fromValue(aDisplaySettingsMode));
    }

    private CasinoGameActivity gameActivity;

    public final void openGame(int aGameId)
    {
        gameId = aGameId;
        openGameActivity();
    }

    public final void setGameActivity(CasinoGameActivity aGameActivity)
    {
        gameActivity = aGameActivity;
    }

    private void openLobby()
    {
        markCasinoShown();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        PokerStarsApp.getInstance().startActivity(new Intent(PokerStarsApp.getInstance(), CasinoLobbyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final void clearGame(int aGameId)
    {
        // Clears the id only when the closing game is the current one, so closing an older game
        // does not drop a newer one.
        if (gameId == aGameId)
            gameId = 0;
    }

    public final boolean isGameOpen()
    {
        return gameId != 0;
    }


    private void openGameActivity()
    {
        lobbyOpened = false;
        // Passes the game id and the current attention flag as the "game" and "attention" extras
        // that CasinoGameActivity reads.
        PokerStarsApp.getInstance().startActivity(new Intent(PokerStarsApp.getInstance(), CasinoGameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("game", gameId).putExtra("attention", attentionFlag));
    }

    public final void openCasinoScreen()
    {
        // Example: with gameId 0 the lobby opens; after openGame(7) the game activity opens for
        // game 7.
        if (gameId == 0)
            openLobby();
        else
            openGameActivity();
    }

    public static void enableAttention()
    {
        attentionFlag = true;
        // The activity is notified only when the engine is ready and one is registered; otherwise
        // only the flag changes, and CasinoGameActivity reads it on resume.
        if(CasinoEngine.isReady() && instance.gameActivity != null)
        {
            instance.gameActivity.showNotification();
        }
    }

    public static void disableAttention()
    {
        attentionFlag = false;

        if(CasinoEngine.isReady() && instance.gameActivity != null)
        {
            instance.gameActivity.hideNotification();
        }
    }

    public static boolean isAttentionEnabled()
    {
        return attentionFlag;
    }

    @Override
    public final String getWebId()
    {
        return getUserWebId();
    }

    @Override
    public final void loadImage(final CLImageRequestCallback aCallback, int aClientId, int aImageId, int aSize)
    {
        requestImage(aClientId, aImageId, aSize, aCallback);
    }

    @Override
    public final void openLink(WebLinkType aLink)
    {
        openWebLink(aLink.getValue());
    }

    @Override
    public final void openPayments(boolean isFreemiumPayment)
    {
        // Freemium payments open the freemium screen; all others open the cashier.
        if (isFreemiumPayment)
            PokerStarsApp.getInstance().openFreemium();
        else
            PokerStarsApp.getInstance().openCashier();
    }

    public native void requestAuthToken(boolean popUpDialog);

    @Override
    public final void requestAuth()
    {
        // Engine auth requests always ask native code for a token, with the popup dialog allowed.
        requestAuthToken(true);
    }

    public static boolean isLobbyOpened()
    {
        return lobbyOpened;
    }

    public native boolean isPlayMoney();

    public native boolean isCasinoShown();

    private native String getUserWebId();

    public native void processError(int aErrorCode);

    private native void openWebLink(int aWebLinkType);

    private native void requestImage(int aClientId, int aImageId, int aSize, CLImageRequestCallback aCallback);

    public native void markCasinoShown();

    private native void createCPPFacade();

    private void _onAuthTokenRecieved(String aSSOToken, String aBracket)
    {
        // Hands the token and bracket received after requestAuthToken to the casino facade.
        CasinoFacade.setAuthToken(aSSOToken, aBracket);
    }

    private void _setSound(boolean aEnableSound)
    {
        if(CasinoEngine.isReady())
            CasinoEngine.setSound(aEnableSound);
    }

    private void _requestHandHistory(String aHandId)
    {
        if(CasinoEngine.isReady())
            CasinoEngine.getInstance().requestHandHistory(aHandId);
    }

    private void _configureLobby(int aLobbyConfig)
    {
        LobbyFlags flag = LobbyFlags.fromValue(aLobbyConfig);
        // The flags are parsed even when the engine is not ready, but applied only when it is.
        if(CasinoEngine.isReady()) 
            CasinoEngine.getInstance().setLobbyFlags(flag);
    }

    private void _onImageReady(int aClientId, byte[] aImage, CLImageRequestCallback aCallback)
    {
        aCallback.onImageReady(aClientId, aImage);
    }

    private void _startLobby()
    {
        // Opens the lobby only if it has not loaded yet.
        if(!CasinoFacade.isLobbyLoaded())
        {
            openLobby();
        }
    }

    public final void reset()
    {
        // Cleans up the engine state and forgets the game and the activity, so the next
        // openCasinoScreen goes to the lobby.
        if (CasinoEngine.isReady())
            CasinoEngine.getInstance().cleanUp();
        gameId = 0;
        gameActivity = null;
    }

    @Override
    public native void setPlayMoney(boolean isPlayMoney);

    @Override
    public native String getGameType();
}

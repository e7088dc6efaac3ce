package com.evtavio.pokerstars.casino;

import com.evtavio.casino.EngineListener;
import com.evtavio.casino.ErrorCode;

/**
 * The manager's engine events: a created game opens the game screen, a closed one is forgotten,
 * errors go back to the library and attention requests raise or clear the banner.
 */
class ManagerEngineListener implements EngineListener
{
    private final CasinoLibManager manager;

    ManagerEngineListener(CasinoLibManager aManager)
    {
        manager = aManager;
    }

    @Override
    public void onError(ErrorCode aCode, boolean aFatal, int aRequestId)
    {
        manager.processError(aCode.getValue());
    }

    @Override
    public void onGameCreated(int aGameId)
    {
        manager.openGame(aGameId);
    }

    @Override
    public void onGameClosed(int aGameId)
    {
        manager.clearGame(aGameId);
    }

    @Override
    public void onGameLoaded(int aGameId, boolean aPlayMoney)
    {
    }

    @Override
    public void onUserAction(String aActionType, int aGameId)
    {
    }

    @Override
    public void onUserAttentionRequired(boolean aRequired)
    {
        if (aRequired)
            CasinoLibManager.enableAttention();
        else
            CasinoLibManager.disableAttention();
    }

    @Override
    public void onLobbyLoaded()
    {
    }
}

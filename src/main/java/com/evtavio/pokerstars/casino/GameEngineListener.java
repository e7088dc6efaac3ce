/*
 * Engine listener for the game screen that acts on one event only: when the engine reports a
 * closed game, the screen finishes if that game is the one it shows. Every other handler is empty.
 */
package com.evtavio.pokerstars.casino;

import com.evtavio.casino.EngineListener;
import com.evtavio.casino.ErrorCode;

/**
 * The game screen's engine events: the screen closes when its game is closed.
 */
class GameEngineListener implements EngineListener
{
    private final CasinoGameActivity activity;

    GameEngineListener(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void onError(ErrorCode aCode, boolean aFatal, int aRequestId)
    {
    }

    @Override
    public void onGameCreated(int aGameId)
    {
    }

    @Override
    public void onGameClosed(int aGameId)
    {
        // Closes of other games are ignored, so a screen showing game 5 finishes only when game 5
        // closes.
        if (aGameId == activity.gameId)
            activity.finish();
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
    }

    @Override
    public void onLobbyLoaded()
    {
    }
}

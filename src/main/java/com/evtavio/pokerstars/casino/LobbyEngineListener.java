/*
 * Engine listener for the lobby screen that acts only on the lobby-loaded event; the other
 * handlers are empty. On that event it first sets the shared static lobbyOpened flag of
 * CasinoLibManager. It then looks up the loading movie fragment by tag and, if it is found, stops
 * it before removing it.
 */
package com.evtavio.pokerstars.casino;

import android.support.v4.app.FragmentManager;

import com.evtavio.casino.EngineListener;
import com.evtavio.casino.ErrorCode;
import com.evtavio.pokerstars.home.PYRLoadingMovieFragment;

/**
 * The lobby screen's engine events: once the lobby page has loaded, the loading movie is stopped
 * and removed and the lobby counts as open.
 */
class LobbyEngineListener implements EngineListener
{
    private final CasinoLobbyActivity activity;

    LobbyEngineListener(CasinoLobbyActivity aActivity)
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
        // The flag is set before the lookup, so it is set even when no movie fragment is present.
        CasinoLibManager.lobbyOpened = true;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // If no fragment with this tag is attached, the lookup returns null and the stop and
        // remove steps are skipped.
        PYRLoadingMovieFragment loadingMovieFragment = (PYRLoadingMovieFragment) fragmentManager.findFragmentByTag("loading_movie_fragment");
        if (loadingMovieFragment != null)
        {
            loadingMovieFragment.stopMovie();
            fragmentManager.beginTransaction().remove(loadingMovieFragment).commit();
        }
    }
}

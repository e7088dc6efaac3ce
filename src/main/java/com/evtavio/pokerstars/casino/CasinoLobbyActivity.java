/*
 * Shows the casino lobby inside a content frame. On creation it gets a native facade handle and
 * builds an engine listener. Each start registers that listener, removes any leftover
 * loading-movie fragment, and asks the engine to open the lobby; while the lobby is not yet loaded
 * it also adds a loading movie showing translated messages. Each stop detaches the lobby view and
 * unregisters the listener, and each resume jumps to the open game if the manager still has one.
 */
package com.evtavio.pokerstars.casino;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evtavio.casino.CasinoEngine;
import com.evtavio.casino.CasinoFacade;
import com.evtavio.casino.EngineListener;
import com.evtavio.casino.LobbyFlags;
import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.PYRLoadingMovieFragment;

public class CasinoLobbyActivity extends PokerStarsActivity
{
    private EngineListener casinoListener;

    private ViewGroup contentFrame;

    private long cppFacade;

    /**
     * Set while the loading movie must not show (its video draws above every other view).
     */
    boolean videoHidden;

    /**
     * Built once when the class initialises, so it uses the translations available at that moment
     * and needs the PokerStarsApp instance to exist then.
     */
    private static final String loadingMessages[] =
    {
        PokerStarsApp.getInstance().translateTag0("TXTMOB_Millions_of_hands_dealt_every__ELL"),
        PokerStarsApp.getInstance().translateTag0("TXTMOB_ExclusiveX_exciting_multi_play_ELL"),
        PokerStarsApp.getInstance().translateTag0("TXTMOB_Available_on_mobileX_tabletX_a_ELL"),
    };

    private void refreshGames(boolean forced)
    {
        // Live dealer games are removed unless the app enables them.
        LobbyFlags flags = PokerStarsApp.getInstance().isCasinoLiveGamesEnabled() ? LobbyFlags.CLR_SHOW_ALL_GAMES : LobbyFlags.CLR_REMOVE_LIVE_DEALER_GAMES;
        // The lobby request is skipped when the engine is not ready.
        if(CasinoEngine.isReady())
            CasinoEngine.getInstance().openLobby(contentFrame, forced, flags);
    }

    protected final boolean hasCashier()
    {
        return PokerStarsApp.getInstance().isCashierEnabled();
    }

    @Override
    public final void checkSession()
    {
        super.checkSession();
        if (!PokerStarsApp.getInstance().isAuthenticated())
            finish();
    }

    public final boolean isPortraitLocked()
    {
        // Phones are locked to portrait; tablets are not.
        return !DeviceInfoAndroid.getInstance()._isTablet();
    }

    protected final boolean showsTitle()
    {
        return true;
    }

    protected final int getContentViewId()
    {
        return R.id.casino_lobby;
    }

    protected final void updateVideoVisibility()
    {
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // With no video view in the layout nothing changes; otherwise videoHidden decides between
        // INVISIBLE and VISIBLE.
        if (videoView != null && videoHidden)
        {
            videoView.setVisibility(View.INVISIBLE);
        }
        else if (videoView != null && !videoHidden)
        {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onCreateActivity(Bundle savedInstanceState)
    {
        cppFacade = createCPPFacade();
        setContentView(R.layout.casino_lobby_activity);
                
        contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // Only created here; onStart registers it and onStop removes it, so it is attached only
        // between those two calls.
        casinoListener = new LobbyEngineListener(this);
    }
    
    protected final void showLoadingMovie()
    {
        // Forces a lobby refresh, then adds a new loading-movie fragment to main_frame.
        refreshGames(true);

        PYRLoadingMovieFragment loadingMovieFragment = PYRLoadingMovieFragment.newInstance(loadingMessages);
        getSupportFragmentManager().beginTransaction().add(R.id.main_frame, loadingMovieFragment, "loading_movie_fragment").commit();
    }    

    @Override
    protected final ActivityAction getActionType()
    {
        return ActivityAction.ACTION_CASINO;
    }

	private native long createCPPFacade();

    private native void destroyCPPFacade(long cppFacade);

    private native void pauseCPPFacade(long aCPPFacade);

    private native void resumeCPPFacade(long aCPPFacade);
    	
	@Override
    protected void onDestroy()
    {
        if (cppFacade != 0)
        {
            destroyCPPFacade(cppFacade);
        }
        super.onDestroy();
	}
	
    @Override
    protected void onPause()
    {
        pauseCPPFacade(cppFacade);
        super.onPause();
    }    

    @Override
    protected void onResume()
    {
        super.onResume();

        resumeCPPFacade(cppFacade);
        
        // If a game is still open, resuming the lobby reopens that game's activity right away.
        if (CasinoLibManager.getInstance().isGameOpen() == true)
        {
            CasinoLibManager.getInstance().openCasinoScreen();
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        CasinoFacade.addListener(casinoListener);
        
        PYRLoadingMovieFragment loadingMovieFragment = (PYRLoadingMovieFragment) getSupportFragmentManager().findFragmentByTag("loading_movie_fragment");
        // A movie fragment left from an earlier start is stopped and removed first, so a single
        // fragment carries this tag.
        if (loadingMovieFragment != null)
        {
            loadingMovieFragment.stopMovie();
            getSupportFragmentManager().beginTransaction().remove(loadingMovieFragment).commit();
        }

        // Both branches refresh without forcing; only an unloaded lobby also gets the loading
        // movie.
        if (CasinoFacade.isLobbyLoaded() == true)
        {
            refreshGames(false);
        }
        else
        {
            refreshGames(false);                
            PYRLoadingMovieFragment newLoadingMovieFragment = PYRLoadingMovieFragment.newInstance(loadingMessages);
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame, newLoadingMovieFragment, "loading_movie_fragment").commit();
        }

        setTitle(PokerStarsApp.getInstance().translateTag0("TXTCLI_Casino"));
    }  
     
    @Override
    protected void onStop()
    {
        // Detaching is skipped when the engine is not ready, but the listener is always removed.
        if (CasinoEngine.isReady())
            CasinoEngine.getInstance().detachLobbyView(contentFrame);
        CasinoFacade.removeListener(casinoListener);
        super.onStop();
    }    
}

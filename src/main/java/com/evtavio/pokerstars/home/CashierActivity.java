/*
 * Shows the cashier web page in the drawer layout and covers it with a loading-movie fragment
 * until the page has loaded. On a fresh start, onCreateActivity adds the fragment to the main
 * frame under the tag "loading_movie_fragment", with three translated marketing messages.
 * onPageLoaded looks the fragment up by that same tag, stops its movie and removes it. The tag
 * string is the only link between these two methods, so both must use the same value.
 */
package com.evtavio.pokerstars.home;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class CashierActivity extends WebActivity {

//==============================================================================================
    @Override
    protected final int getLayoutId() {
        return R.layout.webactivity_drawer;
    }
//==============================================================================================
    @Override
    protected final ActivityAction getActionType() {
        return ActivityAction.ACTION_CASHIER;
     }
//==============================================================================================
    @Override
    protected final void updateVideoVisibility() {
        // findViewById returns null when the layout has no video_view, so both branches check it.
        // INVISIBLE keeps the view's space in the layout.
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        if (videoView != null && videoHidden)
            videoView.setVisibility(View.INVISIBLE);
        else if (videoView != null && !videoHidden) videoView.setVisibility(View.VISIBLE);

    }

//==============================================================================================
    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // The loading movie covers the cashier page until the page has loaded.
        if (savedInstanceState == null) {
            PokerStarsApp app = PokerStarsApp.getInstance();
            // The messages are translated once, at creation, and handed to the fragment factory in
            // this order.
            String[] loadingMessages = {
                app.translateTag0("TXTMOB_Millions_of_hands_dealt_every__ELL"),
                app.translateTag0("TXTMOB_ExclusiveX_exciting_multi_play_ELL"),
                app.translateTag0("TXTMOB_Available_on_mobileX_tabletX_a_ELL"),
            };
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame, PYRLoadingMovieFragment.newInstance(loadingMessages), "loading_movie_fragment").commit();
        }
    }

//==============================================================================================
    @Override
    protected final void onPageLoaded() {
        PYRLoadingMovieFragment loadingMovieFragment = (PYRLoadingMovieFragment) getSupportFragmentManager().findFragmentByTag("loading_movie_fragment");
        // The lookup is null when no fragment is present, for example after an earlier page-load
        // call has removed it, so repeated calls do nothing.
        if (loadingMovieFragment != null) {
            // The movie is stopped before the remove so the fragment's message timer stops
            // posting.
            loadingMovieFragment.stopMovie();
            getSupportFragmentManager().beginTransaction().remove(loadingMovieFragment).commit();
        }
    }

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

}
//##################################################################################################

/*
 * Starts the fragment's loading video once its media player is prepared, and sets the player to
 * loop so the video restarts at its end.
 */
package com.evtavio.pokerstars.home;

import android.media.MediaPlayer;

//##################################################################################################

/**
 * Plays the loading movie over and over once it is ready.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final PYRLoadingMovieFragment fragment;

//==============================================================================================
    VideoPreparedListener(PYRLoadingMovieFragment fragment) {
        this.fragment = fragment;
    }

//==============================================================================================
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is set before start, so the first pass already repeats; it belongs to this
        // prepared player, not to the view.
        mp.setLooping(true);
        fragment.cashierLoadingVideoView.start();
    }

}
//##################################################################################################

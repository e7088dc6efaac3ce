/*
 * Plays a video from the app's raw resources on a black, non-clickable layout while a handler
 * posts a marketing-message task. newInstance must run before onCreateView: it stores the task in
 * the static timerRunnable, which onCreateView posts at once, and stopMovie later removes that
 * same runnable and pauses the video. The text view, message index, handler and runnable are
 * static, so every instance shares them, and the newest newInstance call decides which messages
 * are posted.
 */
package com.evtavio.pokerstars.home;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtavio.pokerstars.BaseFragment;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class PYRLoadingMovieFragment extends BaseFragment {
    /**
     * Static, so each onCreateView call replaces the reference for all instances.
     */
    static TextView marketingMsgTextView;
    ViewGroup cashierLoadingLayout;
    VideoView cashierLoadingVideoView;
    MediaController mediaControls;
    static int marketingMessageIndex = 0;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that initialises this
     * class.
     */
    static Handler timerHandler = new Handler();
    static Runnable timerRunnable;

//==============================================================================================
    public static PYRLoadingMovieFragment newInstance(String[] marketingMessages) {
        PYRLoadingMovieFragment fragment = new PYRLoadingMovieFragment();
        // The task is kept in a static field rather than in the new fragment.
        timerRunnable = new MarketingMessageTask(marketingMessages);
        return fragment;
    }

//==============================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cashier_loading, container, false);
        cashierLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_movie_layout);
        cashierLoadingVideoView = (VideoView) view.findViewById(R.id.video_view);
        marketingMsgTextView = (TextView) view.findViewById(R.id.marketing_msg);

        // A zero delay queues the first run on the handler instead of calling it inline.
        timerHandler.postDelayed(timerRunnable, 0);

        try {
            // Passing null leaves the video without on-screen playback controls.
            cashierLoadingVideoView.setMediaController(null);
            cashierLoadingVideoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.single_tablethuntersmovie1280x720));
        } catch (Exception e) {
            // A failure is only logged, and the view is still returned without a video source.
            Log.e("Cashier Loading Movie Error", e.getMessage());
        }

        cashierLoadingLayout.setBackgroundColor(Color.BLACK);
        cashierLoadingLayout.setClickable(false);
        cashierLoadingVideoView.setClickable(false);
        marketingMsgTextView.setClickable(false);
        cashierLoadingVideoView.setBackgroundColor(Color.BLACK);
        // The VideoView draws on its own surface, and this call places that surface above the
        // window so it shows over other content.
        cashierLoadingVideoView.setZOrderOnTop(true);

        cashierLoadingVideoView.setOnPreparedListener(new VideoPreparedListener(this));
        return view;
    }

//==============================================================================================
    public void stopMovie() {
        // These null checks allow the method to be called before onCreateView has run.
        if (timerHandler != null && timerRunnable != null) timerHandler.removeCallbacks(timerRunnable);
        // The video is paused only while its view is still attached to a parent.
        if (cashierLoadingVideoView != null && cashierLoadingVideoView.getParent() != null) {
            cashierLoadingVideoView.pause();
        }
    }

//##################################################################################################
    }

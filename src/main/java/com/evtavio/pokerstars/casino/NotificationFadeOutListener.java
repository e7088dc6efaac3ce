/*
 * Animation listener that hides the activity's notification view once the fade-out animation ends.
 * Start and repeat are ignored.
 */
package com.evtavio.pokerstars.casino;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the "action required" banner once it has faded out.
 */
class NotificationFadeOutListener implements Animation.AnimationListener
{
    private final CasinoGameActivity activity;

    NotificationFadeOutListener(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void onAnimationStart(Animation aAnimation)
    {
    }

    @Override
    public void onAnimationEnd(Animation aAnimation)
    {
        // INVISIBLE keeps the banner's space in the layout, unlike GONE.
        activity.notificationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation aAnimation)
    {
    }
}

/*
 * A Scroller that replaces the duration of every scroll with the owning pager's scrollDuration.
 */
package com.evtavio.pokerstars.lobby;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll in the pager's scroll duration.
 */
public class DurationScroller extends Scroller {
    ControllableViewPager pager;

    public DurationScroller(ControllableViewPager pager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = pager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, and pager.scrollDuration is read on each call, so a
        // new value applies from the next scroll on.
        super.startScroll(startX, startY, dx, dy, pager.scrollDuration);
    }
}

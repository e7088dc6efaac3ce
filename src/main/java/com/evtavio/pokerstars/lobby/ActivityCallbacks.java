package com.evtavio.pokerstars.lobby;

import android.support.v4.view.ViewPager;

/**
 * Page change call-backs of a ControllableViewPager (onPageScrolled, onPageSelected,
 * onPageScrollStateChanged); the screens pass themselves to setOnPageChangeListener.
 */
public interface ActivityCallbacks extends ViewPager.OnPageChangeListener {
}

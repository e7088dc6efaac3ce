package com.evtavio.pokerstars.lobby;

import android.view.View;

/**
 * Receives every page of a ControllableViewPager while it scrolls, with the page's position
 * relative to the scroll (see ControllableViewPager.setPageTransformer).
 */
public interface PageTransformer {
    void transformPage(View page, float position, PageTransformerParams params);
}

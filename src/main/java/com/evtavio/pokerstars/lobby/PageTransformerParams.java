package com.evtavio.pokerstars.lobby;

/**
 * What ControllableViewPager.setPageTransformer needs: the listener that transforms each page,
 * and the position the listener measures from.
 */
public class PageTransformerParams {
    public PageTransformer activity;
    public float offset = 0;
}

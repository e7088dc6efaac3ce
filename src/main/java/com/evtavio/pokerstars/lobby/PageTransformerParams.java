package com.evtavio.pokerstars.lobby;

/**
 * What ControllableViewPager.setPageTransformer needs: the transformer of each page, and the
 * position the transformer measures from.
 */
public class PageTransformerParams {
    public PageTransformer transformer;
    public float offset = 0;
}

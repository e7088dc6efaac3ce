/*
 * Pages the home screen's quick-seat pages without end. It maps each position onto the activity's
 * pages, registers the inflated view in activity.pageHolders, and asks the activity to refresh, so
 * the new view shows current data.
 */
package com.evtavio.pokerstars.v2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

/**
 * Endless pager of the home screen's quick-seat pages: item i shows page i % pages.length.
 */
class QuickSeatPagerAdapter extends PagerAdapter {
    final HomeActivityV2 activity;

    QuickSeatPagerAdapter(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 4 pages, position 9 is real page 1.
        int realPage = position % activity.pages.length;
        QuickSeatPageHolder holder = new QuickSeatPageHolder();
        holder.view = activity.layoutInflater.inflate(R.layout.homev2_page, container, false);
        PokerStarsApp.getInstance().localizeView(holder.view);
        // Both the tile and the play button send their taps to the activity's own click handler.
        holder.view.findViewById(R.id.tile).setOnClickListener(activity);
        holder.view.findViewById(R.id.playnow).setOnClickListener(activity);
        container.addView(holder.view);
        // One slot per real page: a later item for the same real page replaces the holder, so
        // refreshes reach the view made last.
        activity.pageHolders[realPage] = holder;
        // Runs after the holder is registered, so the refresh includes the new view.
        activity.refreshPages();
        return holder.view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

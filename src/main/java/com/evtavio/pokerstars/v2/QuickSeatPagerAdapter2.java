/*
 * Pages the quick-seat cards without end. Each created item inflates a card, stores its holder in
 * activity.pageHolders under the real page index, and has the activity's bindPage build and fill
 * it for that page.
 */
package com.evtavio.pokerstars.v2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.com.R;

/**
 * Endless pager of the quick-seat cards: item i shows page i % pages.length.
 */
class QuickSeatPagerAdapter2 extends PagerAdapter {
    final QuickSeatActivity activity;

    QuickSeatPagerAdapter2(QuickSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 pages, position 5 is real page 2.
        int realPage = position % activity.pages.length;
        QuickSeatPageHolder2 holder = new QuickSeatPageHolder2();
        holder.pageView = activity.inflater.inflate(R.layout.quickseat_page, container, false);
        holder.pageView.findViewById(R.id.playnow).setOnClickListener(activity);
        holder.pageView.findViewById(R.id.showallgamesForTournament).setOnClickListener(activity);
        container.addView(holder.pageView);
        // Stored before bindPage, and replaced by any later item for the same real page, so
        // refreshAllPages reaches the newest card.
        activity.pageHolders[realPage] = holder;
        activity.bindPage(holder, activity.pages[realPage]);
        return holder.pageView;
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

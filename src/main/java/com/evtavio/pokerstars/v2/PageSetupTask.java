/*
 * Fills a quick-seat card that is already built from its QuickSeatPage: the title and play-now
 * text, the game, speed, entrants and seats rows, and the stakes section through the activity. The
 * page's show-more flag decides whether each criteria row shows its toggle or only its text.
 * Tournament pages add the speed and entrants rows. The stakes are refreshed only when a buy-in
 * criteria was given. As a Runnable it can be posted, so the values are applied after the card's
 * views exist.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;

import com.evtavio.pokerstars.com.R;

/**
 * Shows a built quick-seat card's current values: the selected criteria, the buy-in and stakes,
 * and the rows that only "show more" reveals.
 */
class PageSetupTask implements Runnable {
    final QuickSeatActivity activity;
    final QuickSeatPage page;
    final View view;
    final QuickSeatPageHolder2 holder;
    final boolean isSpecialPage;
    final boolean isTournamentPage;
    final QuickSeatCriteria buyInCriteria;
    final QuickSeatCriteria stakesCriteria;

    PageSetupTask(QuickSeatActivity activity, QuickSeatPage page, View view, QuickSeatPageHolder2 holder, boolean isSpecialPage, boolean isTournamentPage, QuickSeatCriteria buyInCriteria, QuickSeatCriteria stakesCriteria) {
        this.activity = activity;
        this.page = page;
        this.view = view;
        this.holder = holder;
        this.isSpecialPage = isSpecialPage;
        this.isTournamentPage = isTournamentPage;
        this.buyInCriteria = buyInCriteria;
        this.stakesCriteria = stakesCriteria;
    }

    // A toggle row shows the choices, its text row only the selected value.
    private static void setupRow(View toggleView, View textView, QuickSeatCriteria criteria, boolean showToggle) {
        // Either view may be null when the card has no such row, and each one is handled on its
        // own. Example: showToggle false hides the toggle and shows only the selected value as
        // text.
        if (toggleView != null) {
            ((SegmentedToggle) toggleView.findViewById(R.id.toggle)).setSelectedItem(criteria.getSelectedValueIndex());
            toggleView.setVisibility(showToggle ? View.VISIBLE : View.GONE);
        }
        if (textView != null) {
            QuickSeatActivity.bindText(criteria, (android.widget.TextView) textView.findViewWithTag("text"));
            textView.setVisibility(showToggle ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void run() {
        boolean showMore = page.getShowMore();
        holder.titleText.setText(page.getTitle());
        String actionTitle = page.getActionTitle();
        holder.playNowText.setText(actionTitle);
        // INVISIBLE rather than GONE keeps the button's space, so an empty action title does not
        // shift the card's layout.
        holder.playNowText.setVisibility(actionTitle.length() > 0 ? View.VISIBLE : View.INVISIBLE);

        setupRow(holder.gameToggleView, holder.gameTextView, page.getGameCriteria(), showMore);
        if (buyInCriteria != null) {
            // The third argument is true only for pages that are neither special nor tournament
            // pages.
            activity.updateStakes(holder, buyInCriteria, !isSpecialPage && !isTournamentPage, stakesCriteria);
        }
        if (isTournamentPage) {
            // Speed always shows its toggle, whatever the show-more flag, and has no text row.
            setupRow(holder.speedToggleView, null, page.getGameSpeedCriteria(), true);
            setupRow(holder.entrantsToggleView, holder.entrantsTextView, page.getEntrantsCriteria(), showMore);
            view.findViewById(R.id.showallgamesForTournament).setVisibility(View.VISIBLE);
        }
        if (holder.seatsToggleView != null) {
            setupRow(holder.seatsToggleView, null, page.getTableSizeCriteria(), true);
        }
        // Special pages keep the show-all text visible even while collapsed.
        holder.showAllText.setVisibility(showMore || isSpecialPage ? View.VISIBLE : View.GONE);
        holder.expandIcon.setSelected(showMore);
    }
}

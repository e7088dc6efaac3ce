/*
 * Cycles the loading movie's marketing lines, one every four seconds, through state held in
 * PYRLoadingMovieFragment: the text view, the handler and the shared index. Each run shows one
 * line and then reposts itself on the same handler.
 */
package com.evtavio.pokerstars.home;

//##################################################################################################

/**
 * Shows the next marketing line of the loading movie and comes back for the one after it.
 */
class MarketingMessageTask implements Runnable {
    static final long MESSAGE_DELAY = 4000;
    final String[] marketingMessages;

//==============================================================================================
    MarketingMessageTask(String[] marketingMessages) {
        this.marketingMessages = marketingMessages;
    }

//==============================================================================================
    @Override
    public void run() {
        // Wraps the shared index before it is used, so it stays in range even if the array has
        // changed size; the array must hold at least one line, because the modulo divides by its
        // length.
        PYRLoadingMovieFragment.marketingMessageIndex %= marketingMessages.length;
        // Post-increment shows the current line and then advances: with 3 lines and index 2, the
        // third line shows, the index becomes 3, and the next run wraps it to 0.
        PYRLoadingMovieFragment.marketingMsgTextView.setText(marketingMessages[PYRLoadingMovieFragment.marketingMessageIndex++]);
        PYRLoadingMovieFragment.timerHandler.postDelayed(this, MESSAGE_DELAY);
    }

}
//##################################################################################################

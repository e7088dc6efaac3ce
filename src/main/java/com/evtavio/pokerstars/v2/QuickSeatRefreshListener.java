package com.evtavio.pokerstars.v2;

/**
 * Told which item of a SegmentedToggle was picked; id is the group id given to setItems.
 */
public interface QuickSeatRefreshListener {
    void onItemSelected(int id, int value);
}

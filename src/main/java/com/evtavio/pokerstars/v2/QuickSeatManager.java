/*
 * Keeps one lazily created manager that asks native code for a criteria object whose values are
 * the quick-seat pages. It copies those pages into an array once, and page selection and the
 * selected index go through that same criteria object. Play-money state and the edit-visited mark
 * go straight to native methods.
 */
package com.evtavio.pokerstars.v2;

public class QuickSeatManager  {
    private QuickSeatCriteria criteria;
    private QuickSeatPage[] pages;
    static QuickSeatManager instance;

    public static QuickSeatManager getInstance() {
        if (instance == null) {
            instance = new QuickSeatManager();
        }

        return instance;
    }

    private QuickSeatManager() {
        criteria = getPages();
        int size = criteria.getValuesCount();
        pages = new QuickSeatPage[size];

        // The array is a snapshot taken here, so getPageList does not reflect later changes to the
        // criteria's value count.
        for (int i = 0; i < size; i++) {
            pages[i] = criteria.getPageValueAtIndex(i);
        }

    }

    private native QuickSeatCriteria getPages();

    public final void selectPage(int index) {
        criteria.selectValueAtIndex(index);
    }

    public final QuickSeatPage[] getPageList() {
        return pages;
    }

    public final int getSelectedPageIndex() {
        return criteria.getSelectedValueIndex();
    }

    public native boolean isPlayMoney();

    public native void setPlayMoney(boolean playMoney);

    public native void setQuickSeatEditVisited();
}

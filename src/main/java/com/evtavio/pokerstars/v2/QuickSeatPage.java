/*
 * Wraps one native quick-seat page behind a handle. Each public method forwards to a private
 * native method of the same name and passes the handle, so titles, descriptions, ids and criteria
 * objects all come from native code. Only the game criteria is cached on the Java side; every
 * other criteria getter calls native code on each request. Finalization runs a native finalize
 * with the handle before the usual Java finalization.
 */
package com.evtavio.pokerstars.v2;

public class QuickSeatPage {
    /**
     * Kind codes numbered 0 to 4; nothing in this class reads them.
     */
    public final static int ringGame = 0;
    public final static int blitzGame = 1;
    public final static int sitAndGo = 2;
    public final static int spinAndGo = 3;
    public final static int tournament = 4;

    /**
     * Native handle, fixed at construction; every wrapper below passes it as the first argument of
     * its native call.
     */
    private long cppFacade;

    /**
     * Private, so no other Java class can construct a page; the handle is supplied by whatever
     * creates it through JNI or reflection.
     */
    private QuickSeatPage(long cppFacade) {
        this.cppFacade = cppFacade;
    }

    private native void finalize(long cppFacade);

    /**
     * Runs the native finalize with the handle first, then the superclass finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        finalize(cppFacade);
        super.finalize();
    }

    /**
     * Package-private cache for getGameCriteria; null means not fetched yet.
     */
    QuickSeatCriteria gameCriteria;


    private native void freezeActiveConnection(long cppFacade);
    public void freezeActiveConnection() {
        freezeActiveConnection(cppFacade);
    }

    private native void freezeListConnections(long cppFacade);
    public void freezeListConnections() {
        freezeListConnections(cppFacade);
    }

    private native String getActionTitle(long cppFacade);
    public String getActionTitle() {
        return getActionTitle(cppFacade);
    }

    private native int getActionType(long cppFacade);
    public int getActionType() {
        return getActionType(cppFacade);
    }

    private native QuickSeatCriteria getBuyInCriteria(long cppFacade);
    public QuickSeatCriteria getBuyInCriteria() {
        return getBuyInCriteria(cppFacade);
    }

    private native QuickSeatCriteria getCriteriaContainer(long cppFacade);
    public QuickSeatCriteria getCriteriaContainer() {
        return getCriteriaContainer(cppFacade);
    }

    private native QuickSeatCriteria getEntrantsCriteria(long cppFacade);
    public QuickSeatCriteria getEntrantsCriteria() {
        return getEntrantsCriteria(cppFacade);
    }

    private native String getFilterDescription1(long cppFacade);
    public String getFilterDescription1() {
        return getFilterDescription1(cppFacade);
    }

    private native String getFilterDescription2(long cppFacade);
    public String getFilterDescription2() {
        return getFilterDescription2(cppFacade);
    }

    private native QuickSeatCriteria getGameCriteria(long cppFacade);
    public QuickSeatCriteria getGameCriteria() {
        // Fetches once and keeps the result. If native code returns null, the next call asks
        // again, because null is also the not-yet-fetched marker.
        if (gameCriteria == null) {
            gameCriteria = getGameCriteria(cppFacade);
        }
        return gameCriteria;
    }

    private native QuickSeatCriteria getGameSpeedCriteria(long cppFacade);
    public QuickSeatCriteria getGameSpeedCriteria() {
        return getGameSpeedCriteria(cppFacade);
    }

    private native String getPageDescription(long cppFacade);
    public String getPageDescription() {
        return getPageDescription(cppFacade);
    }

    private native int getPageId(long cppFacade);
    public int getPageId() {
        return getPageId(cppFacade);
    }

    private native QuickSeatCriteria getPrizePoolCriteria(long cppFacade);
    public QuickSeatCriteria getPrizePoolCriteria() {
        return getPrizePoolCriteria(cppFacade);
    }

    private native boolean getShowMore(long cppFacade);
    public boolean getShowMore() {
        return getShowMore(cppFacade);
    }

    private native QuickSeatCriteria getStakesCriteria(long cppFacade);
    public QuickSeatCriteria getStakesCriteria() {
        return getStakesCriteria(cppFacade);
    }

    private native QuickSeatCriteria getTableSizeCriteria(long cppFacade);
    public QuickSeatCriteria getTableSizeCriteria() {
        return getTableSizeCriteria(cppFacade);
    }

    private native String getTitle(long cppFacade);
    public String getTitle() {
        return getTitle(cppFacade);
    }

    private native void invalidate(long cppFacade);
    public void invalidate() {
        invalidate(cppFacade);
    }

    private native boolean isPlayMoney(long cppFacade);

    private native void playNowOrRegister(long cppFacade);
    public void playNowOrRegister() {
        playNowOrRegister(cppFacade);
    }

    private native void restoreActiveConnection(long cppFacade);
    public void restoreActiveConnection() {
        restoreActiveConnection(cppFacade);
    }

    private native void restoreListConnections(long cppFacade);
    public void restoreListConnections() {
        restoreListConnections(cppFacade);
    }

    private native void selectPlayMoney(long cppFacade, boolean isPlayMoney);

    private native void setShowMore(long cppFacade, boolean showMore);
    public void setShowMore(boolean showMore) {
        setShowMore(cppFacade, showMore);
    }

    private native void showAllGames(long cppFacade);
    public void showAllGames() {
        showAllGames(cppFacade);
    }
}

/*
 * Wraps one native tournament ticket behind a handle. Each package-private method forwards to a
 * private native method of the same name with that handle, returning the ticket's title, buy-in,
 * prize pool, start, registration text and button data. Finalization passes the handle to the
 * native finalize.
 */
package com.evtavio.pokerstars.v2;

public class QuickSeatTournamentTicket {
    /**
     * Button action codes 0 to 2; getButtonAction returns an int produced by native code.
     */
    public static final int registerAction = 0;
    public static final int unRegisterAction = 1;
    public static final int takeSeatAction = 2;

    private long cppFacade;

    /**
     * Private constructor, so only code that bypasses Java access, such as JNI, can build a
     * ticket.
     */
    private QuickSeatTournamentTicket(long cppFacade) {
        this.cppFacade = cppFacade;
    }

    private native String enrolled(long cppFacade);
    String enrolled() {
        return enrolled(cppFacade);
    }

    private native void finalize(long cppFacade);
    @Override
    public void finalize() throws Throwable {
        finalize(cppFacade);
        super.finalize();
    }

    private native int getButtonAction(long cppFacade);
    int getButtonAction() {
        return getButtonAction(cppFacade);
    }

    private native String getButtonTitle(long cppFacade);
    String getButtonTitle() {
        return getButtonTitle(cppFacade);
    }

    private native void invokeCriteriaAction(long cppFacade);
    void invokeCriteriaAction() {
        invokeCriteriaAction(cppFacade);
    }

    private native String title(long cppFacade);
    String title() {
        return title(cppFacade);
    }

    private native String tournBuyIn(long cppFacade);
    String tournBuyIn() {
        return tournBuyIn(cppFacade);
    }

    private native String tournPrizePool(long cppFacade);
    String tournPrizePool() {
        return tournPrizePool(cppFacade);
    }

    private native String tournRegistrationInfo(long cppFacade);
    String tournRegistrationInfo() {
        return tournRegistrationInfo(cppFacade);
    }

    private native String tournStart(long cppFacade);
    String tournStart() {
        return tournStart(cppFacade);
    }
}

/*
 * Bridges a native object to a Java CriteriaListener: the constructor creates the native side and
 * keeps its handle, native code calls _criteriaChanged to notify the listener, and finalize hands
 * the handle back to native code.
 */
package com.evtavio.pokerstars.v2;

public class QuickSeatCriteriaListener {
    private CriteriaListener listener;
    /**
     * Handle returned by createCppFacade and passed to the native finalize(long).
     */
    private long cppFacade;

    QuickSeatCriteriaListener(CriteriaListener listener) {
        this.listener = listener;
        cppFacade = createCppFacade();
    }

    // Invoked from native code.
    private void _criteriaChanged() {
        listener.criteriaChanged();
    }

    private native long createCppFacade();

    private native void finalize(long cppFacade);

    @Override
    public void finalize() throws Throwable {
        finalize(cppFacade);
        super.finalize();
    }

    public long getCppFacade() {
        return cppFacade;
    }
}

package com.evtavio.pokerstars.v2;

/**
 * Told when the values or the selection of a QuickSeatCriteria change (see
 * QuickSeatCriteria.addListener).
 */
public interface CriteriaListener {
    void criteriaChanged();
}

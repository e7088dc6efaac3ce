/*
 * Value holder for the radio network a device is on. The country and network codes, radio type and
 * carrier are fixed at construction, and towers are added to a list that grows.
 */
package com.velvetec.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The serving network and the visible cell towers, as sent to the cell geolocation service.
 */
public class CellData {

    private final int homeMobileCountryCode;
    private final int homeMobileNetworkCode;
    private final String radioType;
    private final String carrier;
    /**
     * Filled through addCellTower; getCellTowers returns this same list, not a copy.
     */
    private final List cellTowers = new ArrayList();

    public CellData(int mcc, int mnc, String radioType, String carrier) {
        this.homeMobileCountryCode = mcc;
        this.homeMobileNetworkCode = mnc;
        this.radioType = radioType;
        this.carrier = carrier;
    }

    /**
     * There is no check for duplicates or null, and towers keep the order in which they were
     * added.
     */
    public final void addCellTower(CellTower tower) {
        cellTowers.add(tower);
    }

    public final int getHomeMobileCountryCode() {
        return homeMobileCountryCode;
    }

    public final int getHomeMobileNetworkCode() {
        return homeMobileNetworkCode;
    }

    public final String getRadioType() {
        return radioType;
    }

    public final String getCarrier() {
        return carrier;
    }

    public final List getCellTowers() {
        return cellTowers;
    }
}

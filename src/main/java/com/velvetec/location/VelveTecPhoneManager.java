/*
 * Reads the device's telephony state to decide whether the radio is GSM and, for GSM phones,
 * builds a CellData holding the operator's codes and name plus one CellTower per neighbouring
 * cell. getCellData returns null for a non-GSM phone, a null or empty neighbour list, or a missing
 * operator name, logging the reason in each case. Both methods are static and query
 * TelephonyManager afresh on every call.
 */
package com.velvetec.location;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.velvetec.util.GCLogger;
import com.velvetec.util.WeakContext;

public class VelveTecPhoneManager {

    /*

        Business logic*/
    public static boolean isGsmPhone() {
        TelephonyManager tm = (TelephonyManager) WeakContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        return TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType();
    }

    public static CellData getCellData() {
        CellData cellData = null;

        TelephonyManager tm = (TelephonyManager) WeakContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        switch (tm.getPhoneType()) {
            default:
                GCLogger.logWarning("The telephony manager has no support of any Radio Type.");
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                GCLogger.logWarning("The telephony manager has a CDMA Type, but this type is not supported by the system.");
                break;
            case TelephonyManager.PHONE_TYPE_GSM:

                GCLogger.logInfo("The Phone Type is GSM.");

                if (null == tm.getNeighboringCellInfo()) {
                    GCLogger.logWarning("Couldn't get a list of Cell Towers. The list is NULL.");
                    break;
                }

                // An empty list also yields null, so the caller treats it the same as having no
                // towers.
                if (0 == tm.getNeighboringCellInfo().size()) {
                    GCLogger.logWarning("Couldn't get a list of Cell Towers. The list is empty.");
                    break;
                }
                // Initialize appropriate data
                String networkName = tm.getNetworkOperatorName();

                if (null == networkName) {
                    GCLogger.logInfo("The telephony manager couldn't get a Network Operator Name.");
                    break;
                }


                String networkOperator = tm.getNetworkOperator();
                // Integer.MAX_VALUE stays as the code when the operator string is missing or has
                // at most three characters.
                int mcc = Integer.MAX_VALUE;
                int mnc = Integer.MAX_VALUE;

                // The first three digits are the MCC and the rest the MNC; for example "12345"
                // gives mcc 123 and mnc 45, and an MNC written "01" parses to 1.
                if (null != networkOperator && networkOperator.length() > 3) {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                }
                cellData = new CellData(mcc, mnc, "gsm", networkName);
                for (NeighboringCellInfo cellInfo : tm.getNeighboringCellInfo()) {
                    int signalStrength;
                    // Convert the RSSI (ASU) to dBm; 99 means unknown
                    // ASU to dBm is asu * 2 - 113, so ASU 15 gives -83 dBm. An RSSI of 99 becomes
                    // MAX_VALUE, which CellTower treats as absent.
                    signalStrength = NeighboringCellInfo.UNKNOWN_RSSI != cellInfo
                            .getRssi() ? (cellInfo.getRssi() * 2 - 113)
                            : Integer.MAX_VALUE;

                    // Every tower gets the registered operator's mcc and mnc rather than values
                    // per cell.
                    cellData.addCellTower(new CellTower(cellInfo.getCid(), cellInfo.getLac(),
                            mcc, mnc, signalStrength));

                }
                break;
        }

        // Null unless the GSM branch passed every check.
        return cellData;
    }
}

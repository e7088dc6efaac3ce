/*
 * Static helpers that read Wi-Fi and connectivity information from system services obtained
 * through WeakContext, returning empty or null values when a service or its data is missing.
 */
package com.velvetec.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvetec.util.WeakContext;

public class NetInfoManager {

    private int state = 0;

	//==================================================================================================================
	public static String getMacAddress() {
        String macAddress = "";
        if (NetInfoManager.getWifiInfo() != null) {
            if (NetInfoManager.getWifiInfo().getMacAddress() == null) {
                macAddress = "";
            }
            else {
                macAddress = NetInfoManager.getWifiInfo().getMacAddress();
            }
        }
        else {
            macAddress = "";
        }
		return macAddress;
	}

    //====================================================================================================================
    private static WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) WeakContext.getSystemService(Context.WIFI_SERVICE);
        return manager != null ? manager.getConnectionInfo() : null;
    }

    //====================================================================================================================
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) WeakContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}

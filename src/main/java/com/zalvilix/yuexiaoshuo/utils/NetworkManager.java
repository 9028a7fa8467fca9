/*
 * Checks connectivity through ConnectivityManager.
 */
package com.zalvilix.yuexiaoshuo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkManager {

    /**
     * True while a VPN network is connected.
     */
    public static boolean isVPNConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is checked, not only the default one, so a VPN running beside Wi-Fi
        // still counts; a null NetworkInfo is skipped.
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.getType() == ConnectivityManager.TYPE_VPN && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}

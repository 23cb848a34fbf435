/*
 * Answers whether the device's active network is both connected and of a given ConnectivityManager
 * type; isWIFI and isMobile only choose the type.
 */
package com.bw.animeChild.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What kind of network the active, connected one is.
 */
public class NetWorkUtil {

    public static boolean isWIFI(Context context) {
        return isActive(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isActive(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isActive(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network every type yields false, so isWIFI and isMobile can both be false
        // at once.
        return info != null && info.isConnected() && info.getType() == type;
    }
}

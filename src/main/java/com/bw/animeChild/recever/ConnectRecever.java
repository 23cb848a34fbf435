/*
 * Turns a connectivity event into a custom broadcast with two flags for mobile-data and WiFi
 * connection. It asks ConnectivityManager on each delivery rather than reading the incoming
 * intent.
 */
package com.bw.animeChild.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectRecever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo baseNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  //获取移动网络连接的信息
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  //获取WiFi网络连接的信息
        // Listeners must register for this action to get the flags.
        Intent intent1 = new Intent("com.bw.anime80.ui.playing") ;
        // devices without a mobile or WiFi radio report no info for that type
        intent1.putExtra("isMobileConnect", baseNetInfo != null && baseNetInfo.isConnected());
        intent1.putExtra("isWIFIConnect", wifiNetInfo != null && wifiNetInfo.isConnected());
        context.sendBroadcast(intent1);
    }
}

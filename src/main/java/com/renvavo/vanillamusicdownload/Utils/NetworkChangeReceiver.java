/*
 * A broadcast receiver that, on each broadcast it gets, checks whether a Wi-Fi or mobile network
 * is available and, if either one is, has SearchController connect its node API with the
 * application instance. Any exception is caught and printed, so a failure never leaves onReceive.
 */
package com.renvavo.vanillamusicdownload.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvavo.vanillamusicdownload.MusicPlayerApplication;

import app.search.SearchController;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {

            ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // getNetworkInfo returns null for a network type the device lacks, hence the null
            // checks before isAvailable.
            if ((wifiNetwork != null && wifiNetwork.isAvailable()) || (mobileNetwork != null && mobileNetwork.isAvailable())) {
                SearchController.connectNodeApi(MusicPlayerApplication.getInstance());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks for a connected network through the connectivity service of the app context that
 * AppContextHolder holds.
 */
package com.renmera.sdk.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renmera.sdk.common.app.AppContextHolder;

public class NetworkStatusHelper {

    /**
     * True when the app context's ConnectivityManager reports a connected active network.
     */
    public static boolean hasNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network yields null, which counts as offline.
        return info != null && info.isConnected();
    }
}

/*
 * Reports whether the device has an active, connected network, and returns false when the
 * connectivity service or the active network is unavailable.
 */
package com.gardevik.drawingexplorer.account.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        return (connMgr.getActiveNetworkInfo() == null) ? false : connMgr.getActiveNetworkInfo().isConnected();
    }
}

/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: logging, to the
 * Android log.
 */
package cj.mobile.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CJMobile";

    public static void logV(String key, String message) {
        Log.v(TAG, key + ": " + message);
    }

    public static void logI(String key, String message) {
        Log.i(TAG, key + ": " + message);
    }
}

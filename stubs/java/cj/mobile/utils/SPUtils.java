/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the SDK's cache of
 * server answers, kept in shared preferences.
 */
package cj.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cj_mobile", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

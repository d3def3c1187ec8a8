/*
 * Reports whether an active network exists and is connected; a missing ConnectivityManager or no
 * active network both count as offline.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo == null)
            return false;
        result = manager.getActiveNetworkInfo().isConnected();
        return result;
    }
}

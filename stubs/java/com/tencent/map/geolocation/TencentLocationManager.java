/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * this machine has no location, so every request is answered, on the looper it names, with no
 * fix.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    /** The code a request answers with when there is no fix (neither ERROR_OK nor ERROR_NETWORK). */
    private static final int ERROR_NO_FIX = 404;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Set<TencentLocationListener> pending = new HashSet<>();

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Answers once, on the given looper, that there is no fix; returns 0 (request accepted). */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
            Looper looper) {
        synchronized (pending) {
            pending.add(listener);
        }
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (pending) {
            pending.remove(listener);
        }
    }
}

/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the SDK's shared
 * state. The SDK is never initialised here and no ad network is loaded, so every load ends in "no
 * ad".
 */
package cj.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.UUID;

public class Common {
    /** Where callbacks to the app and network calls run. */
    public static Handler handlerCommon = new Handler(Looper.getMainLooper());
    /** The thread that walks the ad lists; started by ThreadFallsStart. */
    public static HandlerThread threadFallsSort;
    public static String appKey = "";
    /** Whether the SDK was initialised; nothing here initialises it. */
    public static boolean isInit = false;
    /** 1 while initialisation is under way. */
    public static int initState = 0;
    /** 1 when the device has a SIM card. */
    public static int isHasSim = 0;
    /** Whether each ad network's SDK is loaded: none is here. */
    public static boolean isLoadGDT = false;
    public static boolean isLoadBD = false;
    public static boolean isLoadFW = false;
    public static boolean isLoadJT = false;
    public static boolean isLoadQM = false;
    public static boolean isLoadKS = false;
    public static boolean isLoadWM = false;

    public static synchronized void ThreadFallsStart() {
        if (threadFallsSort == null || !threadFallsSort.isAlive()) {
            threadFallsSort = new HandlerThread("cj-falls-sort");
            threadFallsSort.start();
        }
    }

    public static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Remembers the last filled ad of a position. */
    public static void setLastAdInfo(Context context, String cjPosId, String type, int price) {
        SPUtils.putString(context, "lastAd" + cjPosId, type + ":" + price);
    }
}

/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: requests to the
 * mediation server. The ad service is not here: every request fails, so loads end in "no ad", and
 * reports go nowhere.
 */
package cj.mobile.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class HttpUtils {
    /** Answers, on the shared handler, that the ad server cannot be reached. */
    public static void httpPost(Context context, String url, Map<String, Object> params, final HttpCallback callback) {
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new IOException("the ad server is not available"));
            }
        });
    }

    /** The load report of a finished round; with no ad server it is only logged. */
    public static void sendHttpTask(Context context, String cjPosId, int mId, String requestId, long time) {
        LogUtils.logV("sendHttpTask", cjPosId + "-" + requestId + "-" + time);
    }
}

/*
 * Stand-in for the GDT (com.qq.e) ad SDK, which no registry serves: it has no ads to give, so
 * every fetch ends in "no ad".
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartFailed(Exception e);

        void onStartSuccess();
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }
}

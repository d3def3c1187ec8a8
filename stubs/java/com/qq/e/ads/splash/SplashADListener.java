/*
 * Stand-in for the GDT (com.qq.e) ad SDK, which no registry serves: it has no ads to give, so
 * every fetch ends in "no ad".
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}

/*
 * Loads and shows a splash ad for GSplashActivity through one of two SDK paths, chosen by the
 * config's platform number, and then sends the activity on through jumpToMain. initAdSdk prepares
 * the AD_TOPON_1 SDKs. loadSplashAd stores the config and either builds an ATSplashAd or starts
 * the GDT SDK and shows a SplashAD. On the ATSplashAd path, the jumped and handled flags are
 * shared by the listener callbacks and a delayed Runnable. Together they make sure that an ad
 * which neither shows, closes, fails nor is clicked within timeoutMs still leads to jumpToMain.
 * showSplashAd can show an already loaded ATSplashAd outside the load callback, using the config
 * that loadSplashAd saved.
 */
package ad.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.network.baidu.BaiduATCustomController;
import com.anythink.network.baidu.BaiduATInitManager;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.gardevik.drawingexplorer.account.entity.AdConfigObj;
import com.gardevik.drawingexplorer.activity.GSplashActivity;
import com.gardevik.drawingexplorer.ads.AdPlatformNumber;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAdManager {

    /**
     * Built by loadToponSplash and read by showSplashAd and clearAdListeners; the GDT path never
     * sets it.
     */
    public ATSplashAd splashAd;
    /**
     * Saved by loadSplashAd; while it is null, showSplashAd does nothing.
     */
    public AdConfigObj config;

    /**
     * Set to true by any ad callback that shows, closes, fails or is clicked; the delayed timeout
     * Runnable returns early once it is true.
     */
    public boolean jumped = false;
    /**
     * Set to true only by the timeout Runnable after it has jumped; later callbacks then skip
     * their own jump, so this manager calls jumpToMain at most once per show.
     */
    public boolean handled = false;
    // 加载是否已超时
    public boolean adLoaded;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * the timeout Runnables run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Delay in milliseconds, so the forced jump comes 8 seconds after show is called.
     */
    public int timeoutMs = 8000;

    public interface InitCallback {
        void onFinished();
    }

    /**
     * Only AD_TOPON_1 configures anything, and Baidu settings are registered before ATSDK.init and
     * start. For every other platform number, and after setup as well, the callback runs
     * synchronously on the calling thread.
     */
    public void initAdSdk(GSplashActivity activity, AdConfigObj adConfigObj, InitCallback callback) {
        if (adConfigObj.getPlatformNumber().equals(AdPlatformNumber.AD_TOPON_1.getValue())) {
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            initBaiduSdk();
            ATSDK.init(activity.getApplicationContext(), adConfigObj.getAppId(), adConfigObj.getAppKey());
            ATSDK.start();
        }

        callback.onFinished();
    }

    /**
     * Passes null for each of the three listeners of the current ATSplashAd; does nothing when no
     * ATSplashAd has been built.
     */
    public void clearAdListeners(){
        if(splashAd != null){
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
    }

    public void loadSplashAd(final GSplashActivity activity, final AdConfigObj adConfigObj, final ViewGroup activityRoot, boolean isExternal){
        // Stored before branching, so a later showSplashAd checks the same platform number. A
        // number matching neither branch loads nothing and never jumps.
        config = adConfigObj;
        if(adConfigObj.getPlatformNumber().equals(AdPlatformNumber.AD_TOPON_1.getValue())){
            loadToponSplash(activity, activityRoot, adConfigObj.getSpaceId(), isExternal);
        }else if(adConfigObj.getPlatformNumber().equals(AdPlatformNumber.AD_GDT_2.getValue())){
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            GDTAdSdk.initWithoutStart(activity.getApplicationContext(), adConfigObj.getAppId());
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    // If the GDT SDK fails to start, the activity moves on straight away without
                    // an ad.
                    jumpToMain(activity);
                }

                @Override
                public void onStartSuccess() {
                    showGdtSplash(activity, activityRoot, adConfigObj.getSpaceId(), isExternal);
                }
            });
        }
    }

    public void showSplashAd(GSplashActivity activity, FrameLayout mSplashContainer, boolean isExternal){
        if(config != null && config.getPlatformNumber().equals(AdPlatformNumber.AD_TOPON_1.getValue())) {
            // Shows only an ad that has already finished loading; otherwise no container is shown,
            // no timer is started and no time is stamped.
            if (splashAd != null && splashAd.isAdReady()) {
                activity.showSplashContainer();

                splashAd.show(activity, mSplashContainer);

                // Both flags are reset for this show, so values left over from earlier callbacks
                // cannot cancel or skip this timeout.
                jumped = false;
                handled = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jumped) {
                            return;
                        }
                        handled = true;
                        jumpToMain(activity);
                        AdLog.log("showSplashAdAgain()", "ShowAdTimeout-jump");
                    }
                }, timeoutMs);

                AdConfigStore.getInstance().updateLastShowTime(isExternal);
            }
        }
    }

    /**
     * adLoaded is cleared first, so a timeout from an earlier load cannot block this load's
     * onAdLoaded.
     */
    public final void loadToponSplash(final GSplashActivity activity, final ViewGroup activityRoot, String unitId, final boolean isExternal){
        adLoaded = false;
        splashAd = new ATSplashAd(activity, unitId, new ATSplashExListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                AdLog.log("onAdLoaded()", "isTimeout:" + isTimeout);
                if(isActivityInvalid(activity)) return;

                // While the activity is in the background, the ad is neither shown nor jumped
                // past; the activity is only marked with adPending.
                if(!activity.isForeground()){
                    activity.adPending = true;
                    return;
                }

                // Once onAdLoadTimeout has set adLoaded and jumped, a late load result is ignored.
                if(adLoaded) {return;}

                // A load that reports isTimeout, or an ad that is not ready, jumps without showing
                // anything.
                if (!isTimeout && splashAd.isAdReady()) {
                    AdLog.log("onAdLoaded()", "onSuccess");

                    activity.showSplashContainer();

                    AdLog.log("onAdLoaded()", "Show");
                    splashAd.show(activity, activityRoot);

                    jumped = false;
                    handled = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (jumped) {
                                return;
                            }
                            handled = true;
                            jumpToMain(activity);
                            AdLog.log("onAdLoaded()", "ShowAdTimeout-jump");
                        }
                    }, timeoutMs);

                    AdConfigStore.getInstance().updateLastShowTime(isExternal);
                } else {
                    AdLog.log("onAdLoaded()", "onFail");
                    jumpToMain(activity);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                AdLog.log("onAdLoadTimeout()", "onAdLoadTimeout");

                if(isActivityInvalid(activity)) return;

                // Setting adLoaded blocks a later onAdLoaded, and setting jumped stops any pending
                // timeout Runnable from jumping a second time.
                adLoaded = true;

                jumped = true;
                if (handled) {return;}
                jumpToMain(activity);
            }

            @Override
            public void onNoAdError(com.anythink.core.api.AdError error) {
                // jumped is set before the activity check, so the timeout Runnable stays idle even
                // when the activity is already destroyed.
                jumped = true;

                if(isActivityInvalid(activity)) return;

                AdLog.log("onNoAdError()", error.getFullErrorInfo());

                if (handled) {return;}
                jumpToMain(activity);
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                // Only cancels the pending timeout; the ad stays on screen until it is dismissed.
                jumped = true;
                AdLog.log("onAdShow()", "show");
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                jumped = true;
                AdLog.log("onAdClick()", "adclick");

                if(isActivityInvalid(activity)) return;

                if (handled) {return;}
                // Instead of jumping here, the activity is told through setAdClickCanJump that a
                // click has happened.
                activity.setAdClickCanJump(true);
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo splashAdExtraInfo) {
                jumped = true;
                AdLog.log("onAdDismiss()", "onAdDismiss");

                // There is no activity check here because jumpToMain skips destroyed activities
                // itself.
                if (handled) {return;}
                                    jumpToMain(activity);
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        }, 5000);
        Map<String, Object> map = new HashMap<String,Object>();
        // Sizes are given in pixels, with the height made 82 dp shorter than the screen. At
        // density 3.0 on a 1080x2340 screen, this gives 360 dp to 1080 px for the width and
        // 780-82=698 dp to 2094 px for the height.
        int width = dpToPx(activity, getScreenDp(activity,0));
        int height = dpToPx(activity, getScreenDp(activity,1)-82);
        map.put("key_width", width);
        map.put("key_height", height);
        splashAd.setLocalExtra(map);
        splashAd.loadAd();
        AdLog.log("showToponAD","splashAd-loadAd");
    }

    /**
     * The local SplashAD hides the field of the same name, so clearAdListeners and showSplashAd
     * never reach it. No timeout Runnable is posted on this path; dismissal and no-ad each jump
     * directly.
     */
    public final void showGdtSplash(final GSplashActivity activity, final ViewGroup activityRoot, String unitId, final boolean isExternal){
        SplashAD splashAd = new SplashAD(activity, unitId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                jumpToMain(activity);
            }

            @Override
            public void onNoAD(AdError adError) {
                jumpToMain(activity);
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                AdLog.log("onAdClick()", "adclick");

                if(isActivityInvalid(activity)) return;

                activity.setAdClickCanJump(true);
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The container is shown and the time is stamped once loading finishes, whether or
                // not the ad is later exposed.
                activity.showSplashContainer();

                AdConfigStore.getInstance().updateLastShowTime(isExternal);
            }
        }, 0);
        splashAd.fetchAdOnly();
        splashAd.showAd(activityRoot);
    }

    public final void initBaiduSdk() {
        BDAdConfig.Builder builder = new BDAdConfig.Builder();
        builder.putExtraParam("pk_change_rc", "false");
        builder.putExtraParam("mi_market_rc", "false");
        BaiduATInitManager.getInstance().setBDAdConfigBuilder(builder);
        // Each override returns the superclass answer, so the controller keeps the default
        // permission answers unchanged.
        BaiduATInitManager.getInstance().setBaiduATCustomController(new BaiduATCustomController() {
            @Override
            public boolean getPermissionAppList() {
                return super.getPermissionAppList();
            }

            @Override
            public boolean getPermissionAppUpdate() {
                return super.getPermissionAppUpdate();
            }

            @Override
            public boolean getPermissionDeviceInfo() {
                return super.getPermissionDeviceInfo();
            }

            @Override
            public boolean getPermissionLocation() {
                return super.getPermissionLocation();
            }

            @Override
            public boolean getPermissionOAID() {
                return super.getPermissionOAID();
            }

            @Override
            public boolean getPermissionReadDeviceID() {
                return super.getPermissionReadDeviceID();
            }

            @Override
            public boolean getPermissionRunningApp() {
                return super.getPermissionRunningApp();
            }

            @Override
            public boolean getPermissionStorage() {
                return super.getPermissionStorage();
            }
        });
    }

    public final void jumpToMain(GSplashActivity activity) {
        // A null or destroyed activity is skipped, so late SDK callbacks cannot drive a finished
        // screen.
        if(activity != null && !activity.isDestroyed()) {
            activity.tryJumpToMain();
        }
    }

    public final boolean isActivityInvalid(Activity activity){
        return activity == null || activity.isDestroyed();
    }

    /**
     * param 0 gives the width; any other value gives the height. Pixels are divided by density and
     * truncated, so 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
     */
    public final int getScreenDp(Context context, int param){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixel = dm.widthPixels;
        int heightPixel = dm.heightPixels;
        int result;
        if(param == 0){
            result = (int)(widthPixel / dm.density);
        }else{
            result = (int)(heightPixel / dm.density);
        }

        return result;
    }

    public final int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 698 dp
        // at density 3.0 becomes 2094.5, which becomes 2094.
        return (int) (dp * scale + 0.5f);
    }

}

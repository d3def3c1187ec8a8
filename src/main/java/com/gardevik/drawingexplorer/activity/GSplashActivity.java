/*
 * Launch screen that gates entry to the app on the privacy policy and may show a splash ad before
 * moving on. onCreate reads the intent extras and registers a broadcast receiver.
 * checkPrivacyPolicy then either shows the policy dialog or calls loadSplashAd, which fetches ad
 * configuration and chooses between an ad and an immediate jump. Jumps go through tryJumpToMain,
 * which uses the resumed flag so that a jump requested while paused waits for the next onResume.
 * In external-open mode the activity finishes with RESULT_OK instead of starting another screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.AdConfigObj;
import com.gardevik.drawingexplorer.ads.AdPlatformNumber;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

import ad.splash.AdConfigStore;
import ad.splash.AdLog;
import ad.splash.SplashAdManager;
import app.common.AppConfigLoader;
import app.lib.core.common.LaunchInitializer;
import app.ui.net.RequestStatus;
import app.common.DeviceStatsReporter;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;
import app.login.ResultCallback;
import app.dialog.PolicyDialog;

public class GSplashActivity extends Activity {

    public TextView versionText;
    public String versionName;
    /**
     * Delay in ms before jumpToActivity starts the next screen. It drops to 100 once configuration
     * arrives or the request times out.
     */
    public int delayMillis = 1000;
    public boolean foreground = false;
    public boolean adPending = false;
    public boolean resumed;
    public boolean externalOpen = false;
    public PolicyDialog privacyDialog;
    public boolean adClickCanJump = false;
    /** True once the user agreed to the privacy terms in this launch. */
    public boolean privacyAccepted;
    public FrameLayout splashView;
    public FrameLayout adContainer;
    public SplashAdManager splashAd;
    public AdConfigObj adConfig;

    public final void loadVersionName() {
        PackageManager packageManager = this.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
            AdLog.log("GSplashActivity", "no network iVersionName =  " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0.0";
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * 数据统计
     */
    public final void initTracking() {
        new DeviceStatsReporter();

    }

    public final void loadSplashAd(){
        // External opens skip the config request and use the configuration passed in the intent.
        // Without one, nothing is shown and no jump is made here.
        if (externalOpen) {
            if (adConfig!=null)
                showSplashAd(adConfig);
            return;
        }

        // Ad-free users who pass AppUtils.getUserState still trigger a config fetch with no
        // callback, but the jump does not wait for it.
        if(GApplication.getInstance().adFree && AppUtils.getUserState()){
            //加载基础信息
            AppConfigLoader.fetchAppConfig("main",null);
            tryJumpToMain();
            return;
        }

        // externalOpen is always false here because of the early return above, so api is "main".
        String api = externalOpen ? "third" : "main";
        AppConfigLoader.fetchAppConfig(api, new ResultCallback<AdConfigObj>() {
            @Override
            public void onSuccess(AdConfigObj adConfigObj) {
                setDelayMillis(GSplashActivity.this, 100);//设置延时
                final String platformNumber = adConfigObj.getPlatformNumber();
                if (AdPlatformNumber.AD_TOPON_1.getValue().equals(platformNumber) || AdPlatformNumber.AD_GDT_2.getValue().equals(platformNumber)) {
                    // Milliseconds since the last recorded ad show. A missing record reads as 0,
                    // so the elapsed time equals the current epoch time and the ad is shown.
                    long showTimeInterval = System.currentTimeMillis() - AdConfigStore.getInstance().getLong(AdConfigStore.getInstance().CACHE_AD_LAST_SHOWTIME, 0L);
                    long adShowInterval = adConfigObj.getAdShowInterval();//(单位：秒)
                    // Example: with an interval of 30 s and a last show 20,000 ms ago, 20000 <
                    // 30000, so the ad is skipped and tryJumpToMain runs instead.
                    if (showTimeInterval >= adShowInterval * 1000L) {
                        showSplashAdFrom(GSplashActivity.this, adConfigObj);
                    }
                    else
                        tryJumpToMain();
                } else {
                    tryJumpToMain();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                //请求超时,则快速跳转
                if(String.valueOf(RequestStatus.TIMEOUT).equals(code)){
                    setDelayMillis(GSplashActivity.this, 100);//设置延时
                }
                tryJumpToMain();
            }
        });
    }

    /**
     * 显示开屏容器
     */
    public void showSplashContainer() {
	splashView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty check string blocks the app entirely: the message's action only finishes the
     * activity. The same string is used later as the class name in jumpToActivity.
     */
    public final void checkPrivacyPolicy() {
        String activityName = GScene.getValidCheckString();//String检测
        if (activityName.isEmpty()) {
            MessageDialog.showWithAction(this, R.string.privacy_policy_cancel_dlg_msg_app_unregistered,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            return;
        }

        final SharedPreferences sp = getSharedPreferences("sp_privacypolicy", MODE_PRIVATE);
        // The policy dialog appears on every launch until the user agrees, because the flag is
        // written only in onConfirm.
        boolean privacyTipsShow = sp.getBoolean("privacytips_show", true);

        // While this dialog is up, loadSplashAd is not called. Agreeing fetches config without a
        // callback and jumps directly, so no splash ad appears in the launch where the user first
        // agrees.
        if (privacyTipsShow) {
            privacyDialog = PolicyDialog.create(this, new PolicyDialog.PolicyListener() {
                @Override
                public void onConfirm() {
                    sp.edit().putBoolean("privacytips_show", false).commit();
                    String api =  externalOpen ? "third" : "main" ;
                    AppConfigLoader.fetchAppConfig(api,null);
                    tryJumpToMain();
                }

                @Override
                public void onCancel() {
                    // External opens close the whole task; otherwise the process is ended as well.
                    if (isExternalOpen(GSplashActivity.this))
                        finishAffinity();
                    else {
                        GSplashActivity.this.finish();
                        System.exit(0);
                    }


                }
            });

            privacyDialog.show();
            return;
        }

        loadSplashAd();


    }

    /**
     * 显示Splash广告
     */
    public final void showSplashAd(AdConfigObj adConfigObj) {
        splashAd = new SplashAdManager();
        // The ad loads only after the SDK reports ready, and is skipped if the activity was
        // destroyed meanwhile.
        splashAd.initAdSdk(this, adConfigObj, () -> {
            if (isDestroyed()) return;
            splashAd.loadSplashAd(this, adConfigObj, adContainer, externalOpen);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gardevik_activity_splash);

        versionText = findViewById(R.id.logo_version_id);
        adContainer = findViewById(R.id.ad_contanier);
        splashView = findViewById(R.id.welcom_image);
        loadVersionName();
        versionText.setText(getString(R.string.copyright2, versionName));
        adConfig = (AdConfigObj) getIntent().getSerializableExtra("adConfigObj");
        externalOpen = getIntent().getBooleanExtra("isExternalOpenSplash", false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gardevik.drawingexplorer.ExternalOpenFile");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(exitReceiver, filter);
        checkPrivacyPolicy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (splashAd != null) splashAd.clearAdListeners();
        unregisterReceiver(exitReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLog.log("onResume", "onResume");
        // A resume with resumed already true means tryJumpToMain was called while paused, so the
        // deferred jump is carried out now.
        if (resumed) {
            tryJumpToMain();
            return;
        }

        resumed = true;
        foreground = true;

        if (adPending) {
            // The flag is cleared before showing so a later resume does not show the same ad
            // again.
            adPending = false;
            if (splashAd != null) splashAd.showSplashAd(this, adContainer, externalOpen);
        }

        if (adClickCanJump) {
            AdLog.log("ad_clickCanJump", adClickCanJump);
            tryJumpToMain();
        }
    }

    public static int setDelayMillis(GSplashActivity activity, int i) {
        activity.delayMillis = i;
        return i;
    }

    /**
     * Ignored in external-open mode. Otherwise the policy dialog is dismissed if showing and the
     * splash screen finishes.
     */
    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AdLog.log("onReceive", ":" + isExternalOpen(GSplashActivity.this));

            if (!isExternalOpen(GSplashActivity.this)) {
                AdLog.log("receiver", "finish()");
                if (privacyDialog != null && privacyDialog.isShowing())
                    privacyDialog.dismiss();
                finish();
            }
        }
    };

    public static boolean isExternalOpen(GSplashActivity activity) {
        return activity.externalOpen;
    }

    /**
     * 展示开屏广告
     */
    public static void showSplashAdFrom(GSplashActivity activity, AdConfigObj adConfigObj) {
        activity.showSplashAd(adConfigObj);
    }

    /**
     * 跳入主页
     */
    public void jumpToActivity(final String className) {
        // First launch only: both agreement checkbox flags in the user preferences are pre-set to
        // true.
        SharedPreferences sp = getSharedPreferences("drawing_info", MODE_PRIVATE);
        boolean first = sp.getBoolean("first_open", true);
        if(first){
            sp.edit().putBoolean("first_open", false).commit();
            // 默认需要勾选用户协议
            SharedPreferences spUser = getSharedPreferences("user", MODE_PRIVATE);
            spUser.edit().putBoolean("AUTO_ISCHECK", true).commit();
            spUser.edit().putBoolean("ISCHECK", true).commit();
        }

        initTracking();

        // The next screen starts after delayMillis. If the class cannot be loaded, the stack trace
        // is printed and the splash screen stays open.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {

                    Intent i = new Intent(GSplashActivity.this, Class.forName(className));
                    startActivity(i);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }, delayMillis);


        // Runs immediately, before the delayed start, and at most once per GApplication instance
        // because of the initialized flag.
        Application application = getApplication();

        if (!((GApplication) application).initialized) {
            ((GApplication) application).initialized = true;
            new LaunchInitializer();
        }
    }

    /**
     * Two-step gate: if the activity is not resumed, the call only sets resumed to true and
     * returns. Example: config arrives while paused, so resumed becomes true; when the user
     * returns, onResume sees true and calls this again, and the jump proceeds.
     */
    public void tryJumpToMain(){

        AdLog.log("needJump", resumed);
        if (!resumed) {
            resumed = true;
            return;
        }

        if (externalOpen)
            finishWithResult();
        else {
            jumpToActivity(GScene.getValidCheckString());
        }
    }

    public void setAdClickCanJump(boolean adClickCanJump) {
        this.adClickCanJump = adClickCanJump;
    }

    /**
     * The external-open result: the caller receives RESULT_OK with no data.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

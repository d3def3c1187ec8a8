package com.gardevik.drawingexplorer.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Questions about the phone the app runs on.
 */
public class SystemUtil {
    private final Activity activity;

    public SystemUtil(Activity activity) {
        this.activity = activity;
    }

    /** Whether the app with this package name (WeChat's, for sharing) is installed. */
    public boolean isInstallWx(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

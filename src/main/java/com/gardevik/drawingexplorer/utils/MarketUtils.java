/*
 * Opens store pages for this app or another one, choosing between a market: link, a vendor store
 * activity and a web fallback according to the device manufacturer and whether an activity can
 * handle the request.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class MarketUtils {
    public static String getManufacturer() {
        String manu;
        // A null manufacturer becomes an empty string, so callers always get a non-null, trimmed
        // value.
        if (Build.MANUFACTURER == null) {
            manu = "";
        } else {
            manu = Build.MANUFACTURER.trim();
        }
        return manu;
    }
    public static void openAppMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(268435456);
        // Starts the market: link only if some activity resolves it; otherwise opens a fixed web
        // page for this package.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        } else {
            uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer&g_f=991653");
            context.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(268435456));
        }
    }
    public static void openSamsungStore(Context context, String appId, String fallbackUrl) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
        Intent intent = new Intent();
        // Targets the vendor store's main activity explicitly; if it cannot be found, fallbackUrl
        // opens when it is non-empty, and otherwise nothing happens.
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(fallbackUrl)) {
                uri = Uri.parse(fallbackUrl);
                context.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            }
        }
    }
    public static void openAppStore(Context context, String appId, String fallbackUrl) {
        // Vendor devices go to their own store; other devices try a market: link and fall back to
        // fallbackUrl on any exception, doing nothing when it is empty.
        if (isSamsungDevice()) {
            openSamsungStore(context, appId, fallbackUrl);
        } else {
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    uri = Uri.parse(fallbackUrl);
                    context.startActivity(new Intent("android.intent.action.VIEW", uri));
                    return;
                }
            }
        }
    }
    public static boolean isSamsungDevice() {
        // Case-insensitive substring match on the trimmed manufacturer.
        return getManufacturer().toLowerCase().contains("samsung");
    }
}

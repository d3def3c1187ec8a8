package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class MarketUtils {

    public static void openMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager ps = context.getPackageManager();
        List<ResolveInfo> list = ps.queryIntentActivities(i, 0);
        if (list.size() > 0) {
            context.startActivity(i);
        } else {
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer&g_f=991653";
            uri = Uri.parse(url);
            i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static void openSamsungStore(Context context, String appId, String url) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
        Intent i = new Intent();
        // The explicit component names the store app directly, so startActivity throws
        // ActivityNotFoundException when that app is not installed.
        i.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        i.setData(uri);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // With a null or empty url the fallback is skipped and nothing opens.
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
                i = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(i);
            }
        }
    }

    public static void openAppStore(Context context, String appId, String url) {
        if (isSamsung()) {
            openSamsungStore(context, appId, url);
        } else {
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Any exception here, not only a missing handler, leads to the url fallback. The
                // fallback itself runs outside the try, so an exception from it propagates to the
                // caller.
                context.startActivity(i);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            }
        }

    }

    public static boolean isSamsung() {
        // The match is a case-insensitive substring test on the trimmed manufacturer name.
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static String getManufacturer() {
        String m = Build.MANUFACTURER;
        // A null manufacturer becomes an empty string, so isSamsung can lowercase the result
        // without a null check.
        return m == null ? "" : m.trim();
    }

}

/*
 * Static helpers used by the dialogs and screens: notice dialogs built with AlertDialog.Builder,
 * bitmap sample-size math, an image-view Intent, storage path trimming, the app version code and
 * one boolean flag kept in private SharedPreferences. calculatePowerOfTwoSampleSize builds on
 * computeInitialSampleSize. setUserState and getUserState share prefsName and userStateKey, so the
 * two must stay paired.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.drawing.main.FileUris;
import app.files.FileUtils;
import app.display.Density;

import java.io.File;
import java.util.List;

public class AppUtils {
    public static String prefsName = "m_user";
    public static String userStateKey = "user_state";

    public static AlertDialog showAlert(Context context, int resId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.NoticeTitle);
        builder.setMessage(resId);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ButtonOK, listener);
        // Not cancelable, so back press and outside touches do nothing; only the OK button closes
        // it.
        builder.setCancelable(false);
        return builder.show();
    }

    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int maxImageSize, int maxMemorySize) {
        int multiple = computeInitialSampleSize(options, maxImageSize, maxMemorySize);
        int multi = 1;

        // Small ratios round up to a power of two and larger ones round up to a multiple of 8: 5
        // gives 8, and 10 gives (10 + 7) / 8 * 8 = 16. A ratio of 1 or less leaves 1.
        if (multiple <= 8) {
            while (multi < multiple) {
                multi <<= 1;
            }
        } else {
            multi = (multiple + 7) / 8 * 8;
        }

        return multi;
    }

    public static Intent createImageViewIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-activity Context, and the read grant lets
        // the receiving viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = FileUris.getUri(context, new File(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");

        return intent;
    }

    public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.NoticeTitle);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ButtonOK, listener);
        builder.setCancelable(false);
        return builder.show();
    }

    public static int getVersionCode() {
        // Fallback value, returned when the package lookup throws.
        int version = 100;

        try {
            version = GApplication.getInstance().getPackageManager()
                    .getPackageInfo(GApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }

        return version;
    }

    // -1 for either limit means that limit is not applied
    public static int computeInitialSampleSize(BitmapFactory.Options options, int maxImageSize, int maxMemorySize) {
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        int upperBound;

        if (maxMemorySize == -1) {
            lowerBound = 1;
        } else {
            // Smallest ratio whose square keeps the pixel count within maxMemorySize: a 4000 x
            // 3000 image with a limit of 1000000 gives ceil(sqrt(12)) = 4.
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxMemorySize));
        }

        if (maxImageSize == -1) {
            upperBound = 128;
        } else {
            // Largest ratio that still leaves both sides at least maxImageSize: with 1000, the
            // same image gives min(4, 3) = 3.
            upperBound = (int) Math.min(Math.floor(width / maxImageSize),
                    Math.floor(height / maxImageSize));
        }

        // When the bounds conflict the memory bound wins, so the example above returns 4 rather
        // than 3.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With no limits the result is 1, with only the memory limit it is lowerBound, and
        // otherwise it is the size bound.
        if ((maxMemorySize == -1) && (maxImageSize == -1)) {
            return 1;
        } else if (maxImageSize == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static AlertDialog showTwoButtonDialog(Context context,
                                                  int resId,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.NoticeTitle);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Fixed height converted through Density; the text is centered in it and drawn in white.
        textView.setHeight(Density.getInstance().toPixels(60.0F));
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        textView.setText(resId);
        builder.setView(textView);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The positive button carries the DeviceSettings label, and unlike showAlert this dialog
        // stays cancelable.
        builder.setPositiveButton(R.string.DeviceSettings, positiveListener);
        builder.setNegativeButton(R.string.ButtonCancel, negativeListener);

        return builder.show();
    }

    public static String getRelativeStoragePath(Context context, String fullPath) {
        List<File> volumes = FileUtils.listStorageVolumes(context);
        // File.separator is used as a regex here; on Android it is '/', and a leading '/' yields
        // an empty first part.
        String[] parts = fullPath.split(File.separator);
        int partCount = parts.length;
        String lastPart = File.separator;
        String result = "";

        for (File volume : volumes) {
            // Index of the volume's last path segment, so that segment starts the result: volume
            // /storage/emulated/0 gives 3, and /storage/emulated/0/Docs/a.dwg becomes
            // 0/Docs/a.dwg/ with a trailing separator. A path that matches no volume returns "".
            int startIndex = volume.getPath().split(File.separator).length - 1;

            if (fullPath.startsWith(volume.getPath())) {
                for (int i = startIndex; i < partCount; i++) {
                    result += parts[i] + lastPart;
                }
            }
        }

        return result;
    }

    public static void setUserState(boolean state) {
        // commit() writes synchronously, so a getUserState call made afterwards sees the new
        // value.
        GApplication.getInstance().getSharedPreferences(prefsName, GApplication.getInstance().MODE_PRIVATE)
                .edit().putBoolean(userStateKey, state).commit();
    }

    public static boolean getUserState() {
        // Returns false until setUserState has stored a value.
        return GApplication.getInstance().getSharedPreferences(prefsName, GApplication.getInstance().MODE_PRIVATE)
                .getBoolean(userStateKey, false);
    }
}

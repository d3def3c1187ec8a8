/*
 * Static helpers with no shared state. They read the installed version code, choose a
 * BitmapFactory sample size, build prompt and confirm AlertDialogs, create an intent that opens an
 * image file in a viewer, and cut a path down to its part below a storage root.
 */
package com.gardevik.drawingexplorer.viewer.serial;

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
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import app.drawing.main.FileUris;

import java.io.File;
import java.util.List;

public class AppUtils {
    public static int getVersionCode() {
        int versionCode = 100;
        try {
            // Any failure of the package lookup is swallowed, leaving the default of 100.
            versionCode = GApplication.getInstance().getPackageManager().getPackageInfo(GApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    /**
     * reqWidth is passed to computeSampleSize as the minimum side length and reqHeight as the
     * maximum pixel count. A size of up to 8 is rounded up to a power of two (3 becomes 4, 5
     * becomes 8), and a larger size is rounded up to a multiple of 8 (9 becomes 16, 17 becomes
     * 24).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = computeSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        if (sampleSize <= 8) {
            roundedSize = 1;
            while (roundedSize < sampleSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (sampleSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static AlertDialog showMessageDialog(Context context, int resId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(R.string.Prompt);
        build.setMessage(resId);
        build.setIcon(android.R.drawable.ic_dialog_info);
        build.setPositiveButton(R.string.ok, listener);
        // A non-cancelable dialog ignores the back key, so it closes only through its OK button.
        build.setCancelable(false);

        return build.show();
    }

    public static AlertDialog showConfirmDialog(Context context,
                                                int resId,
                                                DialogInterface.OnClickListener listener,
                                                DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(R.string.Prompt);

        // A custom TextView stands in for setMessage to get centred, 60dp-high, size-18 white
        // text.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(DisplayScale.getInstance().dpToPx(60.0f));
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        textView.setText(resId);
        build.setView(textView);
        build.setIcon(android.R.drawable.ic_dialog_info);
        build.setPositiveButton(R.string.versionValidok, listener);
        build.setNegativeButton(R.string.versionValidcancel, listener2);

        return build.show();
    }

    public static AlertDialog showMessageDialog(Context context,
                                                String message,
                                                DialogInterface.OnClickListener listener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(R.string.Prompt);
        build.setMessage(message);
        build.setIcon(android.R.drawable.ic_dialog_info);
        build.setPositiveButton(R.string.ok, listener);
        build.setCancelable(false);

        return build.show();
    }

    public static Intent createViewImageIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity, and
        // the read grant lets the viewer open the content URI built by FileUris.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = FileUris.getUriForFile(context, new File(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");

        return intent;
    }

    // -1 for either limit means that limit is not applied
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest step that keeps the pixel count under the limit, and
        // upperBound is the largest step that keeps both sides at least minSideLength long.
        // Example: a 4000x3000 image with a limit of 1,000,000 pixels gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When both limits are given and conflict, the pixel limit wins; otherwise the side limit
        // wins. Example: a 4000x3000 image with a side of 500 and no pixel limit gives min(8, 6) =
        // 6.
        if (upperBound < lowerBound) return lowerBound;
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) return 1;
        else if (minSideLength == -1) return lowerBound;
        else return upperBound;
    }

    public static String getPathRelativeToStorage(Context context, String path) {
        String relatePath = "";

        List<File> sdcards = FileCommonUtil.getSDDirs(context);
        String[] pathSegments = path.split(File.separator);
        String separator = File.separator;
        int pathDepth = pathSegments.length;

        for (File sdcard : sdcards) {
            // The index starts at the root's last path segment, so that segment's name is kept at
            // the front of the result.
            int i = sdcard.getPath().split(File.separator).length - 1;

            // Example: with the root "/storage/emulated/0", the path
            // "/storage/emulated/0/dwg/a.dwg" gives "0/dwg/a.dwg/", always with a trailing
            // separator. A path under no root gives "", and each matching root appends again.
            if (path.startsWith(sdcard.getPath())) {
                for (; i < pathDepth; i++) {
                    relatePath += pathSegments[i] + separator;
                }
            }
        }

        return relatePath;
    }
}

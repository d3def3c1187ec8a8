/*
 * Static helpers for the watermark feature. They convert between pixels, points and dp, round to
 * two decimals, test for a 4:3 size, format the current time, and build the on-screen watermark.
 * addWatermark turns a template's switched-on items into a WaterMarkLayout and attaches it to a
 * preview frame. The TYPE_ constants are the item style ids that WatermarkRepository writes into
 * templates and addWatermark passes to each info row.
 */
package app.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.watermark.WaterMarkInfo;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.WaterMarkLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WatermarkUtils {

    public static double SCALE_FACTOR = 1.333333333;

    public static int TYPE_TIME = 10002;
    public static int TYPE_LOCATION = 10003;
    public static int TYPE_DEFAULT = 10001;


    // 方法：将像素转换为点
    public static int toPoints(int pixels) {
        double points = pixels * (3.0 / 4.0); // 0.75 points per pixel
        // Adding 0.5 before truncating rounds non-negative values to nearest. For example, 3 px
        // gives 2.25 + 0.5 = 2.75, which becomes 2 points.
        return (int) (points+0.5); // Return the result as an integer
    }

    public static int scaleLength(int value) {
        // Example: 30 gives 39.99999999 + 0.5 = 40.49999999, which becomes 40.
        return (int) (value * SCALE_FACTOR + 0.5);
    }

    public static float roundToTwoDecimals(String input) {
        float f = Float.parseFloat(input);
        // Input that is not a number throws NumberFormatException. For example, "1.456" becomes
        // 1.46.
        BigDecimal bd = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    // 第一项作为项目名称，其余开启的项作为信息行
    public static WaterMarkLayout addWatermark(Context contentContex, FrameLayout previewFrame, WaterMarkInfo addWatermarkInfo, FrameLayout.LayoutParams param) {
        if (param == null) {
            param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.LEFT;
            param.gravity = Gravity.BOTTOM;
            // The default placement keeps the view 7 dp from the left and bottom edges.
            param.setMargins(dpToPx(contentContex, 7), 0, 0, dpToPx(contentContex, 7));
        }
        WaterMarkLayout view = new WaterMarkLayout(contentContex);
        ArrayList<WaterMarkInfo.TextItem> items = addWatermarkInfo.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Only items whose bold flag (stored as "switchstatus") is set are shown. Item 0
            // becomes the project name, and every other shown item becomes a row using its value,
            // its label as prefix, its style id and the template colour. An empty label falls back
            // to the no_project_info string.
            if (items.get(i).isBold()) {
                if (i == 0) {
                    view.setProjectName(TextUtils.isEmpty(items.get(i).getLabel())? contentContex.getString(R.string.no_project_info) : items.get(i).getLabel());
                } else {
                    String prefix = items.get(i).getLabel();
                    if (TextUtils.isEmpty(prefix)) {
                        prefix = contentContex.getString(R.string.no_project_info);
                    }
                    view.addInfoRow(items.get(i).getValue(), prefix, items.get(i).getStyleId(), addWatermarkInfo.getColor());
                }
            }
            // The background always follows item 0's flag. It is set again on every pass, and only
            // when the list is not empty.
            view.setLinearLayoutBg(items.get(0).isBold());
        }
        view.setLayoutParams(param);
        previewFrame.addView(view);
        view.refreshMeasurements();
        return view;
    }


    public static boolean isFourThreeRatio(Size size) {
        // Integer cross-multiplication avoids floating division. For example, 4000x3000 gives
        // 12000 == 12000, which is true. 3000x4000 gives 9000 vs 16000, which is false, so only a
        // width-to-height ratio of 4:3 passes.
        return size.getWidth() * 3 == size.getHeight() * 4;
    }

    public static int pxToDp(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by the display density. For example, 15 at density 2.0 gives 7.5 + 0.5, which
        // becomes 8.
        return (int) ((dpValue / scale) + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 7 dp at density 3.0 gives 21 px.
        return (int) ((dpValue * scale) + 0.5f);
    }

    public static String formatCurrentTime(String formatPattern) {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Uses the default locale and time zone. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(date);
    }


}

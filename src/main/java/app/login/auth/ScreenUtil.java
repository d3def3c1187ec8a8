package app.login.auth;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes for laying out the authorization page. */
class ScreenUtil {

    /** The width of the activity's display in pixels. */
    static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Pixels to density-independent pixels, rounded. */
    static int toDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}

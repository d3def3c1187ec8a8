/*
 * When a popup window closes, reapplies the activity's full-screen mode if it is set; nothing
 * happens otherwise.
 */
package com.gardevik.drawingexplorer;

import android.widget.PopupWindow;

class MainActivityDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;

    MainActivityDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.fullScreen) {
            MainActivity.applyFullScreen(activity, activity.fullScreen);
        }
    }
}

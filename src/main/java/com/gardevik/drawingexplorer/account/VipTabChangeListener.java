/*
 * Hides the badge on the first tab change recorded in prefs, then stores first_tabchanged as false
 * so later changes skip this step.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.TabHost;

class VipTabChangeListener implements TabHost.OnTabChangeListener {
    final VipinformationActivity activity;

    VipTabChangeListener(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only the first tab change hides the badge
        if (activity.prefs.getBoolean("first_tabchanged", true)) {
            if (activity.badgeView != null && activity.badgeView.isShown()) {
                activity.badgeView.hide();
            }
            // commit writes synchronously, and the flag is saved even when the badge was absent or
            // already hidden.
            activity.prefs.edit().putBoolean("first_tabchanged", false).commit();
        }
    }
}

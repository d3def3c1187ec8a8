/*
 * On a tab switch, tells that tab's GuideItemView it was selected, and pauses the cloud view
 * whenever another tab takes over.
 */
package com.gardevik.drawingexplorer.activity;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final DefaultActivity activity;

    TabChangeListener(DefaultActivity activity) {
        this.activity = activity;
    }

    public void onTabChanged(String tabId) {
        GuideItemView itemView = (GuideItemView) activity.tabMap.get(tabId);
        // Tab ids with no entry in tabMap are ignored, which leaves the cloud view running.
        if (itemView != null) {
            itemView.onItemSelected();
            if (itemView != activity.cloudView) {
                activity.cloudView.pause();
            }
        }
    }
}

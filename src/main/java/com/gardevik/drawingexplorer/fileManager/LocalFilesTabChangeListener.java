/*
 * Refreshes whichever tab the user switches to in the local files view. For the all-files tab it
 * first checks storage permission through the hosting activity, and if permission is missing it
 * requests it instead of refreshing.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.widget.TabHost;

import com.gardevik.drawingexplorer.activity.DefaultActivity;

class LocalFilesTabChangeListener implements TabHost.OnTabChangeListener {
	final LocalFilesView localFilesView;
	
	LocalFilesTabChangeListener(LocalFilesView localFilesView) {
		this.localFilesView = localFilesView;
	}
	
    public void onTabChanged(String tabId) {
    	if(tabId == "allFiles_tab") {
    		// The view's context is cast to DefaultActivity, so the view must be hosted by one.
    		if (((DefaultActivity)localFilesView.context).hasStoragePermission()) {
    			localFilesView.refreshTab(tabId);
    		} else {
    			((DefaultActivity)localFilesView.context).requestStoragePermission();
    		}
    	} else {
    		localFilesView.refreshTab(tabId);
    	}
    }
}

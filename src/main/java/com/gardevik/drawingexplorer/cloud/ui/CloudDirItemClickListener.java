/*
 * Moves the directory selector into the list entry that was tapped, except for entries whose type
 * is 2.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.AdapterView;

class CloudDirItemClickListener implements AdapterView.OnItemClickListener {
	
	final CloudDirSelectorActivity activity;

	CloudDirItemClickListener(CloudDirSelectorActivity cloudDirSelector) {
		activity = cloudDirSelector;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// The position indexes the activity's adapter directly, so it must match the adapter's
		// current contents.
		CloudDirItem item = (CloudDirItem)activity.adapter.getItem(position);
		// A type 2 entry leaves the current directory unchanged; an entry of any other type
		// becomes the current directory.
		if (item.type != 2)
		{
			activity.setCurrentDir(item);
		}
	}
}

/*
 * Opens the file list of the tapped project through the view switcher. While the project view is
 * still refreshing, it shows a short toast instead and opens nothing.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class OpenProjectClickListener implements AdapterView.OnItemClickListener {

	final CloudProjectView view;

	OpenProjectClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This flag is cleared by ProjectListRefreshCallback and StopRefreshCallback.
		if (this.view.refreshing) {
			Toast.makeText(this.view.context, R.string.isRfreshing,
					Toast.LENGTH_SHORT).show();
			return;
		}
		CloudProject projectItem = (CloudProject) this.view.projectAdapter
				.getItem(position);
		this.view.viewSwitcher.showFiles(projectItem);
	}

}

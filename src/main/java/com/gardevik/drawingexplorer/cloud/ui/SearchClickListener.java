/*
 * Opens CloudFileSearchActivity from the project view's context when clicked. Unlike the start,
 * stop and item action buttons, it makes no login check.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final CloudProjectView view;

	SearchClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.context,
				CloudFileSearchActivity.class);
		view.context.startActivity(intent);
	}
}

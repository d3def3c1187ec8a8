/*
 * Shows the new-project dialog when clicked, provided CloudProjectView.checkLogin returns true.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class StartActionClickListener implements View.OnClickListener {

	final CloudProjectView view;

	StartActionClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onClick(View v) {
		if (view.checkLogin()) {
			view.showNewProjectDialog();
		}
	}
}

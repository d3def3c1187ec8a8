/*
 * Shows the new super project dialog when clicked, provided CloudProjectView.checkLogin returns
 * true.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class StopActionClickListener implements View.OnClickListener {

	final CloudProjectView view;

	StopActionClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onClick(View v) {
		if (view.checkLogin()) {
			view.showNewSuperProjectDialog();
		}
	}
}

/*
 * Opens the project recycle bin when clicked, but only if CloudProjectView.checkLogin returns
 * true.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {

	final CloudProjectView view;

	ItemActionClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onClick(View v) {
		if (view.checkLogin()) {
			view.showProjectRecycleBin();
		}
	}

}

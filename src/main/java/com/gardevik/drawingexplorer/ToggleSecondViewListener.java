/*
 * Opens the detail dialog for the bottom pane's drawing view in the split layout.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

class ToggleSecondViewListener implements View.OnClickListener {

	final MainActivity activity;

	ToggleSecondViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.openDetailDialog(activity, activity.bottomView);
	}

}

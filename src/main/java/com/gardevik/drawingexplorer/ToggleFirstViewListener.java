package com.gardevik.drawingexplorer;

import android.view.View;

class ToggleFirstViewListener implements View.OnClickListener {

	final MainActivity activity;

	ToggleFirstViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the top pane's view to the detail dialog; the second listener passes the bottom one.
		MainActivity.openDetailDialog(activity, activity.topView);
	}

}

package com.gardevik.drawingexplorer;

import android.view.View;

class ToggleFirstViewListener implements View.OnClickListener {

	final MainActivity activity;

	ToggleFirstViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the top pane's view to exitView; the second listener passes the bottom one.
		activity.exitView(activity.topView);
	}

}

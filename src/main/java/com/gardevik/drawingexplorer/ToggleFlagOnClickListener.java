package com.gardevik.drawingexplorer;

import android.view.View;

class ToggleFlagOnClickListener implements View.OnClickListener {

	final MainActivity activity;

	ToggleFlagOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flip the flag first so setFullScreen receives the new state.
		activity.fullScreen = !activity.fullScreen;
		MainActivity.applyFullScreen(activity, activity.fullScreen);
		StatsReporter.getInstance().report(10270);
	}

}

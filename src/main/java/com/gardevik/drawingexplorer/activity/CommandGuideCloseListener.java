/*
 * Click listener that finishes CommandGuideActivity, closing the guide screen when the bound view
 * is tapped.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class CommandGuideCloseListener implements View.OnClickListener {
	final CommandGuideActivity activity;

	CommandGuideCloseListener(CommandGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Click listener that finishes GuideViewActivity, closing the guide when its close view is tapped.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class GuideViewCloseListener implements View.OnClickListener {
	final GuideViewActivity activity;

	GuideViewCloseListener(GuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

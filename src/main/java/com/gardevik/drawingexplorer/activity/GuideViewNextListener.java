/*
 * Click listener that moves the guide's viewPager to the second page, index 1, from whatever page
 * is showing.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class GuideViewNextListener implements View.OnClickListener {
	final GuideViewActivity activity;

	GuideViewNextListener(GuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(1);
	}
}

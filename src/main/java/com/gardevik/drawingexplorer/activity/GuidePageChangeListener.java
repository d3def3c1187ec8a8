/*
 * Keeps the guide pager's indicator dots in step with the selected page.
 */
package com.gardevik.drawingexplorer.activity;

import android.support.v4.view.ViewPager;

import com.gardevik.drawingexplorer.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideViewActivity activity;

	GuidePageChangeListener(GuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With 3 dots and position 1, dot 1 gets btn_radio_selected and dots 0 and 2 get
		// btn_radio_nomal. position must be below indicatorDots.length.
		for (int i = 0; i < activity.indicatorDots.length; i++) {
			activity.indicatorDots[position].setBackgroundResource(R.drawable.btn_radio_selected);
			if (position != i) {
				activity.indicatorDots[i].setBackgroundResource(R.drawable.btn_radio_nomal);
			}
		}
	}
}

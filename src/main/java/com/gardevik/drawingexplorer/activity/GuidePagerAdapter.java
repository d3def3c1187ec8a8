/*
 * PagerAdapter over the activity's pageViews list. Each page object is the stored View itself: it
 * is added to the ViewPager when instantiated and removed when destroyed, which is why
 * isViewFromObject compares by identity.
 */
package com.gardevik.drawingexplorer.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter {
	final GuideViewActivity activity;

	GuidePagerAdapter(GuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count follows pageViews.size(), so any change to that list needs
		// notifyDataSetChanged on this adapter.
		return activity.pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(activity.pageViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returns null, so the adapter carries no saved state across recreation, and restoreState
		// ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}

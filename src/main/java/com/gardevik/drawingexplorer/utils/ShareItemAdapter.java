/*
 * Supplies the two rows of the WeChat share list, each a TextView built in code with its label
 * from itemLabels; itemIds gives row ids 0 and 1, which WeixinSharePopup compares to choose chat
 * or timeline sharing.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class ShareItemAdapter extends BaseAdapter {

	/**
	 * itemIds and itemLabels are parallel by index, so a new row needs an entry in both.
	 */
	int[] itemIds = { 0, 1 };
	int[] itemLabels = { R.string.weixin_shareFri, R.string.weixin_shareFriend };
	Context context;
	final WeixinSharePopup owner;

	public ShareItemAdapter(WeixinSharePopup popup, Context context) {
		super();
		this.owner = popup;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return itemIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call builds a new TextView, 50 dp high with 10 dp left
		// and 5 dp top and bottom padding, and a position outside the arrays gives null.
		View v = null;

		if (position >= 0 && position < itemIds.length) {
			TextView tv = new TextView(context);
			v = tv;

			int rowHeight = DisplayScale.getInstance().dpToPx(50.0F);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(16);
			tv.setTextColor(Color.BLACK);
			int left = DisplayScale.getInstance().dpToPx(5.0F);
			tv.setPadding(left * 2, left, 0, left);
			tv.setText(itemLabels[position]);
		}

		return v;
	}

}

/*
 * Feeds the owner's list of open drawings to a list view, one DrawingListItemView row per drawing.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class DrawingListAdapter extends BaseAdapter {
	final DrawingListDialog owner;

	DrawingListAdapter(DrawingListDialog owner) {
		super();
		this.owner = owner;
	}

	public int getCount() {
		// A null list shows as empty, and getItem then returns null.
		return owner.drawings != null ? owner.drawings.size() : 0;
	}

	public Object getItem(int position) {
		return owner.drawings != null ? owner.drawings.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are reused when the list passes one back; only new rows are built and given a fixed
		// 50 dp height spanning the full width.
		if (view == null) {
			view = new DrawingListItemView(owner, owner.context);
			int height = DisplayScale.getInstance().dpToPx(50.0F);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		DrawingListItemView itemView = (DrawingListItemView) view;
		Object item = getItem(position);
		itemView.bind(item);
		return itemView;
	}
}

/*
 * Adapter that lists the dialog's drawings as DrawingItemView rows.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class DoubleViewDrawingListAdapter extends BaseAdapter{
	final DoubleViewSelectDialog dialog;
	DoubleViewDrawingListAdapter(DoubleViewSelectDialog dl){
		dialog=dl;
	}
	@Override
	public int getCount() {
		// A null drawings list is shown as an empty list.
		return dialog.drawings!=null?dialog.drawings.size():0;
	}
	@Override
	public Object getItem(int pos) {
		return dialog.drawings!=null?dialog.drawings.get(pos):null;
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v;
		// Recycled rows are reused. New ones get a fixed 50dp height.
		if(convertView==null){
			v=new DrawingItemView(dialog,dialog.context);
			int itemHeight= DisplayScale.getInstance().dpToPx(50.0F);
	    	AbsListView.LayoutParams lp=new AbsListView.LayoutParams(
	    			AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			v.setLayoutParams(lp);
		}else{
			v=convertView;
		}
		DrawingItemView itemView=(DrawingItemView)v;
		itemView.bind(getItem(pos));
		return itemView;
	}
}

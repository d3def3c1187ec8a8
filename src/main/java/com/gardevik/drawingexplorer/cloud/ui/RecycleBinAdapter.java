/*
 * Backs the recycle bin ListView with a list of RecycleBinProjectItem entries. Items are appended
 * through addItem, selection lives in each item's selected flag, and getView draws one row per
 * item, reusing a recycled row view when the list offers one.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.List;

class RecycleBinAdapter extends BaseAdapter {
	final RecycleBinDialog dialog;
	private List items;
	
	RecycleBinAdapter(RecycleBinDialog recyclebindialog) {
		super();
		dialog = recyclebindialog;
		items = new ArrayList();
	}
	
	public void addItem(RecycleBinProjectItem item) {
		items.add(item);
	}
	
	public List getSelectedItems() {
		// Returns a new list on each call, in list order.
		List selected = new ArrayList();
		for(int i=0; i<items.size(); i++) {
			RecycleBinProjectItem item = (RecycleBinProjectItem)items.get(i);
			if(item.selected) {
				selected.add(item);
			}
		}
		return selected;
	}
	
    public List getAllItems() {
    	// A copy, so the caller's list does not grow if addItem runs later.
    	List all = new ArrayList();
    	all.addAll(items);
        return all;
    }
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        View view = converView;
        // New rows are 60 dp tall and full width; a recycled row keeps its earlier layout and is
        // only rebound.
        if (view == null) {
        	view = new RecycleBinProjectItemView(dialog, dialog.context);
            int height = DisplayScale.getInstance().dpToPx(60.0f);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }

    	RecycleBinProjectItemView projectItemView =
    		(RecycleBinProjectItemView)view;
    	projectItemView.bind((RecycleBinProjectItem)items.get(position));

    	return projectItemView;
    } 
}

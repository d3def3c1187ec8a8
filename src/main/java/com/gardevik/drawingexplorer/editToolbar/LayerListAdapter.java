/*
 * Supplies LayerItemView rows for the layer list and tracks a single selected index. loadLayers
 * rebuilds the items from the owner's scene layouts and selects the first; selectItem moves the
 * selection and refreshes the list. List positions, item IDs and scene layout indices are the same
 * numbers.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;

class LayerListAdapter extends BaseAdapter {
    private int selectedIndex;
    private Context context;
    private ArrayList items;
    final LayerListView owner;

    public LayerListAdapter(LayerListView layerView, Context context) {
    	// -1 means nothing loaded yet; loadLayers replaces it with 0 when at least one layout
    	// exists.
    	selectedIndex = -1;
        this.owner = layerView;
        this.context = context;
        this.items = new ArrayList();
    }

    public void loadLayers() {
        this.items.clear();
        int layoutCount =  this.owner.drawingView.getScene().countLayouts();
        // With zero layouts the list stays empty and selectedIndex keeps its previous value.
        if (layoutCount >= 1) {
            for (int i = 0; i < layoutCount; i++) {
                LayerItem item = new LayerItem(owner);
                item.name = this.owner.drawingView.getScene().layoutNameAt(i);
                item.selected = false;
                this.items.add(item);
            }
            LayerItem selItem = (LayerItem)this.items.get(0);
            selItem.selected = true;
            this.selectedIndex = 0;
        }
    }

    /**
     * Returns true only when the selection changes, e.g. from 0 to 2; selecting the current index
     * returns false without refreshing. Both the old and the new index must be valid positions in
     * items.
     */
    public boolean selectItem(int index) {
    	boolean flag = false;
        if (this.selectedIndex != index) {
            LayerItem oldItem = (LayerItem)this.items.get(this.selectedIndex);
            LayerItem curItem = (LayerItem)this.items.get(index);
            oldItem.selected = false;
            curItem.selected = true;
            this.selectedIndex = index;
            this.notifyDataSetChanged();
            flag = true;
        }
        return flag;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        LayerItemView retView;
        // A new row is bound in its constructor, so only recycled rows need bind; rows are 50dp
        // tall.
        if (view == null) {
            retView = new LayerItemView(owner, context, (LayerItem)items.get(index));
            int height = DisplayScale.getInstance().dpToPx(50.0F);
            retView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        } else {
            retView = (LayerItemView)view;
            retView.bind((LayerItem)items.get(index));
        }
        return retView;
    }
}

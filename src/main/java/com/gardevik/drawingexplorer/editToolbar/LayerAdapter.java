/*
 * Adapter backing the layer visibility list. reloadLayers copies every layer's GLayerData from the
 * list view's scene and sorts it, and getView renders one LayerVisibilityItemView per entry. The
 * GLayerData objects are shared, so LayerVisibilityClickListener flips isVisible on the item
 * returned by getItem and then asks this adapter to redraw.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.GLayerData;

import java.util.ArrayList;
import java.util.Collections;

class LayerAdapter extends BaseAdapter {
    final LayerVisibilityListView listView;
    private Context context;
    /**
     * Holds GLayerData in sorted order; row positions index this list, not the scene's layer
     * numbering.
     */
    private ArrayList layers;

    public LayerAdapter(LayerVisibilityListView listView, Context context) {
        super();
        this.listView = listView;
        this.context = context;
        this.layers = new ArrayList();
    }

    public void reloadLayers() {
        // The list is rebuilt from scratch each time, and with a layer count below 1 it simply
        // stays empty.
        this.layers.clear();
        int layerCount = this.listView.scene.getScene().getLayerCount2();
        if (layerCount >= 1) {
            int i = 0;
            while (i < layerCount) {
                GLayerData data = this.listView.scene.getScene().getLayerData(i);
                this.layers.add(data);
                i++;
            }
            // Sorting uses GLayerData's natural ordering, so with two or more layers GLayerData
            // must be Comparable or this throws ClassCastException.
            Collections.sort(this.layers);
        }
    }

    @Override
    public int getCount() {
        return this.layers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.layers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GLayerData data = (GLayerData) this.layers.get(position);
        // A recycled row is rebound instead of rebuilt, so scrolling does not allocate a new item
        // view per row.
        if (convertView == null) {
            convertView = new LayerVisibilityItemView(this.listView, this.context, data);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            ((LayerVisibilityItemView) convertView).bindLayer(data);
        }
        // Hidden layers get a fixed background color, and visible ones are transparent.
        if (data.isVisible) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            convertView.setBackgroundColor(-13093321);
        }
        return convertView;
    }
}

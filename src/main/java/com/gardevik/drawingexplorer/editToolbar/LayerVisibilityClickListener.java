/*
 * Toggles a layer's visibility when its row in the layer list is tapped, and reports the tap to
 * StatsReporter.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.engine.GLayerData;

class LayerVisibilityClickListener implements AdapterView.OnItemClickListener {
    final LayerVisibilityListView listView;

    LayerVisibilityClickListener(LayerVisibilityListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GLayerData data = (GLayerData) this.listView.adapter.getItem(position);
        // The flag is flipped on the shared adapter item first, so the redraw and the scene update
        // both read the new value.
        data.isVisible = !data.isVisible;
        this.listView.adapter.notifyDataSetChanged();
        this.listView.scene.getScene().setLayerVisible(data.id, data.isVisible);
        this.listView.scene.getScene().updateLayerVisibility();
        StatsReporter.getInstance().report(10141);
    }
}

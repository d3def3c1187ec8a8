/*
 * Reacts to taps in the layer list. Only when the adapter reports a new selection does it set the
 * scene's current layout to that position and broadcast the layout-change intent.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LayerItemClickListener implements AdapterView.OnItemClickListener {
    final LayerListView listView;

    LayerItemClickListener(LayerListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listView.adapter.selectItem(position)) {
            this.listView.drawingView.getScene().setCurrentLayout(position);
            this.listView.getContext().sendBroadcast(new Intent("com.Android.drawingviewer.layoutchange"));
        }
    }
}

package com.gardevik.drawingexplorer.editToolbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LayerItemClickListener implements AdapterView.OnItemClickListener {
    final LayerListView listView;

    LayerItemClickListener(LayerListView listView) {
        this.listView = listView;
    }

    /**
     * The layout is switched and the change broadcast only when the selection actually moves.
     * Tapping the selected row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (this.listView.adapter.selectItem(paramInt)) {
            this.listView.drawingView.getScene().setCurrentLayout(paramInt);
            Intent localIntent = new Intent("com.Android.drawingviewer.layoutchange");
            this.listView.getContext().sendBroadcast(localIntent);
        }
    }
}

/*
 * List adapter for the sync dialog that shows one row per drawing, each with a sync state code
 * that the sync task updates through setItemState. Every call reads the drawing list from the
 * dialog, so counts and items follow that list. The state map is filled only at construction.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目绑定器.
 */
class DrawingListAdapter extends BaseAdapter {

    final SyncAllDialog dialog;
    /**
     * Maps each drawing view to a state code: 0 none, 1 begun, 2 succeeded, 3 failed and 4
     * stopped, matching the dialog's constants. Keys are fixed when the adapter is constructed.
     */
    private Map itemStates;

    public DrawingListAdapter(SyncAllDialog syncAllDialog) {
        itemStates = new HashMap();
        this.dialog = syncAllDialog;

        List cadv = this.dialog.drawings;
        if (cadv != null) {
            for (Object o : cadv) {
                DrawingView drawingView = (DrawingView) o;
                itemStates.put(drawingView, 0);
            }
        }
    }

    /**
     * Only drawings present at construction are updated, and unknown ones are ignored, so the map
     * never gains keys.
     */
    public void setItemState(DrawingView drawingView, Integer state) {
        if (itemStates.containsKey(drawingView)) {
            itemStates.put(drawingView, state);
        }
    }

    @Override
    public int getCount() {
        List cadv = this.dialog.drawings;
        if (cadv != null) {
            return cadv.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        List cadv = this.dialog.drawings;
        if (cadv != null) {
            return cadv.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawingSyncItemView drawingItem = null;
        // Rows are recycled, and a new item view with a fixed 50 dp height is made only when the
        // list has none to reuse.
        if (convertView == null) {
            drawingItem = new DrawingSyncItemView(this.dialog, this.dialog.context);
            int desiredHeight = DisplayScale.getInstance().dpToPx(50.0F);
            drawingItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, desiredHeight));
        } else {
            drawingItem = (DrawingSyncItemView) convertView;
        }

        DrawingView accessor = (DrawingView) getItem(position);
        DrawingScene scene = (DrawingScene) accessor.getScene();

        // The row label is the hash the cloud file manager returns for the scene's cloud file id
        // and share key. The state comes from the map and is null for a drawing that was absent at
        // construction.
        drawingItem.bindDrawingState(CloudFileManager.getInstance().getFileHash(scene.getCloudFileId(), scene.getShareKey()),
                (Integer) itemStates.get(accessor));
        return drawingItem;
    }
}

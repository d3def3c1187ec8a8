/*
 * Rename icon handler that asks the row's viewpoint list to open its rename dialog for the id and
 * viewpoint bound to that row.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class RenameViewpointClickListener implements View.OnClickListener {
    final ViewpointItemView item;

    RenameViewpointClickListener(ViewpointItemView viewpointItemView) {
        this.item = viewpointItemView;
    }

    @Override
    public void onClick(View view) {
        item.viewpointList.showRenameDialog(item.viewpointId, item.viewpoint);
    }
}

/*
 * Asks the item's ViewpointLayout to show the delete dialog for the item's viewpointId and
 * viewpoint.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class DeleteViewpointListener implements View.OnClickListener {
	final ViewpointItemView item;
	
	DeleteViewpointListener(ViewpointItemView itemView) {
		item = itemView;
	}
	
	@Override
	public void onClick(View v) {
		item.viewpointList.showDeleteDialog(item.viewpointId, item.viewpoint);
	}

}

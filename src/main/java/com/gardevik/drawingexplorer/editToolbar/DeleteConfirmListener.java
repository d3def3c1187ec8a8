/*
 * Carries out the confirmed deletion of one viewpoint from its layout group, refreshes the list
 * and closes the dialog.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class DeleteConfirmListener implements View.OnClickListener {
	final ViewpointLayout owner;
	final String groupTag;
	final Viewpoint viewpoint;
	final MessageDialog dialog;
	
	DeleteConfirmListener(ViewpointLayout layout, String groupTag, Viewpoint viewpoint, MessageDialog dialog) {
		this.owner = layout;
		this.groupTag = groupTag;
		this.viewpoint = viewpoint;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		ViewpointManager manager = owner.getViewpointManager();
		manager.removeViewpoint(groupTag, viewpoint);
		List viewpoints = manager.getViewpoints(groupTag);
		// A null list means the removed viewpoint was the layout's last one and the manager
		// dropped that layout, so the groups must be rebuilt.
		if (viewpoints == null) {
			owner.adapter.reload();
		}
		owner.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}

}

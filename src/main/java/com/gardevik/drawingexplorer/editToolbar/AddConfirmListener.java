/*
 * Handles the OK button of the add-viewpoint dialog. It checks the typed name, captures the
 * current camera as a new Viewpoint, stores it through the ViewpointManager and refreshes the
 * list. The group tag is fixed when the dialog is built, so the viewpoint goes to the layout that
 * was current when the dialog opened.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.InputDialog;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.Objects;

class AddConfirmListener implements View.OnClickListener {
	final ViewpointLayout owner;
	final InputDialog dialog;
	final String groupTag;

	AddConfirmListener(ViewpointLayout layout, InputDialog dialog,
			String layoutTag) {
		owner = layout;
		this.dialog = dialog;
		this.groupTag = layoutTag;
	}

	@Override
	public void onClick(View v) {
		String name = dialog.getInputText();
		// All checks run on the trimmed text, so "  A1  " is stored as "A1". An empty result
		// returns without dismissing, which leaves the dialog open.
		name = name.trim();

		if (name.length() == 0) {
			return;
		} else if (name.length() > 20) {
			String prompt = owner.getContext().getString(
					R.string.viewpointNameTooLong);
			prompt = String.format(prompt, 20);
			MessageDialog.showMessage(owner.getContext(), prompt);
			return;
		} else if (owner.hasViewpointNamed(groupTag, name)) {
			String prompt = owner.getContext().getString(
					R.string.viewpointNameIsExisted);
			MessageDialog.showMessage(owner.getContext(), prompt);
			return;
		}

		// The camera array is read in the order posX, posY, width, rotateAngle, the same order
		// ViewpointChildClickListener passes back to the scene.
		DrawingScene scene = (DrawingScene) owner.drawingView.getScene();
		float[] cameralParam = scene.getCurrentLayoutCameraParam2();
		ViewpointManager vpMgr = owner.getViewpointManager();
		Viewpoint viewpoint = new Viewpoint(Objects.requireNonNull(vpMgr));
		viewpoint.name = name;
		viewpoint.posX = cameralParam[0];
		viewpoint.posY = cameralParam[1];
		viewpoint.width = cameralParam[2];
		viewpoint.rotateAngle = cameralParam[3];
		vpMgr.addViewpoint(groupTag, viewpoint);
		
		// Reload rebuilds the group list, which is needed when this is the layout's first
		// viewpoint.
		owner.adapter.reload();
		owner.adapter.notifyDataSetChanged();
		int index = owner.adapter.indexOfGroup(groupTag);
		if (index != -1) {
			if (!owner.viewpointList.isGroupExpanded(index)) {
				owner.viewpointList.expandGroup(index);
			}
		}

		dialog.dismiss();
	}

}

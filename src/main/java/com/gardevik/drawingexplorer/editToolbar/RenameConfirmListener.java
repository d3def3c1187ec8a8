/*
 * Handles the OK button of the rename dialog. It applies the same trimming, length and duplicate
 * checks as adding, then renames the viewpoint through the manager.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.InputDialog;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class RenameConfirmListener implements View.OnClickListener {
	final ViewpointLayout owner;
	final InputDialog dialog;
	final Viewpoint viewpoint;
	final String groupTag;
	
	RenameConfirmListener(ViewpointLayout layout, InputDialog dialog, Viewpoint viewpoint, String groupTag) {
		this.owner = layout;
		this.dialog = dialog;
		this.viewpoint = viewpoint;
		this.groupTag = groupTag;
	}
	
	@Override
	public void onClick(View v) {
		String name = dialog.getInputText();
		name = name.trim();
		
		// This check comes first so that keeping the current name is not rejected as a duplicate
		// of the viewpoint itself; the dialog just closes without saving.
		if (name.equals(viewpoint.name)) {
			dialog.dismiss();
			return;
		}
		
		if (name.length() == 0) {
			return;
		} else if (name.length() > 20) {
			String prompt = owner.getContext().getString(R.string.viewpointNameTooLong);
			prompt = String.format(prompt, 20);
			MessageDialog.showMessage(owner.getContext(), prompt);
			return;
		} else if (owner.hasViewpointNamed(groupTag, name)) {
			String prompt = owner.getContext().getString(R.string.viewpointNameIsExisted);
			MessageDialog.showMessage(owner.getContext(), prompt);
			return;
		}

		ViewpointManager vpMgr = owner.getViewpointManager();
		vpMgr.renameViewpoint(viewpoint, name);
		// No reload is needed because renaming never adds or removes a group.
		owner.adapter.notifyDataSetChanged();
		
		dialog.dismiss();
	}

}

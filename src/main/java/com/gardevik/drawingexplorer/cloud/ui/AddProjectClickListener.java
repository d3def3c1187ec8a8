/*
 * Handles the confirm button of the new-project dialog. It trims the typed name and rejects a name
 * that is empty or already in the project list. Otherwise it asks CloudFileManager to create the
 * project, and AddProjectCallback reports the result.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class AddProjectClickListener implements DialogInterface.OnClickListener {

	final CloudProjectView view;
	final EditText nameInput;

	AddProjectClickListener(CloudProjectView projectView, EditText editText) {
		view = projectView;
		nameInput = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming first means a name of only spaces, such as "   ", has length 0 and takes the
		// empty-name branch.
		String projectName = nameInput.getText().toString().trim();
		if (projectName.length() > 0) {
			if (view.projectAdapter.containsName(projectName)) {
				AppUtils.showMessageDialog(view.context,
						R.string.duplicateProjectName, null);
				return;
			} else {
				CloudFileManager.getInstance().createProject(projectName,
						new AddProjectCallback(this));
			}
		} else {
			AppUtils.showMessageDialog(view.context,
					R.string.projectNameEmpty, null);
		}
	}
}

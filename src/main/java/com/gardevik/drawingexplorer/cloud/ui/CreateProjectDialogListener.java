/*
 * Button handler for the new-project dialog. It reads the typed name and rejects it if empty or
 * already listed. Otherwise it requests creation with a CreateProjectCheckCallback that reads this
 * listener's activity and context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CreateProjectDialogListener implements DialogInterface.OnClickListener {
	final CloudDirSelectorActivity activity;
	/**
	 * The activity and context fields are read later, through parent, by
	 * CreateProjectCheckCallback and CreateProjectErrorListener.
	 */
	final EditText nameEditText;
	final Context context;

	CreateProjectDialogListener(CloudDirSelectorActivity cloudDirSelector, EditText projectNameEditText, Context context2) {
		activity = cloudDirSelector;
		nameEditText = projectNameEditText;
		context = context2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameEditText.getText().toString().trim();
		// The name is checked after trimming, so a name of only spaces is reported as empty.
		if (name.length() > 0)
		{
			// The duplicate test uses only the adapter's current project entries and runs before
			// any network call.
			if (activity.adapter.containsProjectDir(name))
			{
				AppUtils.showMessageDialog(context, R.string.duplicateProjectName, null);
			}
			else
			{
				// The which argument is never checked, so any button of the dialog triggers this
				// path.
				CloudFileManager.getInstance().createProject(name, new CreateProjectCheckCallback(this));
			}
		}
		else
		{
			AppUtils.showMessageDialog(context, R.string.projectNameEmpty, null);
		}
	}
}

package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

/**
 * OK button of the rename dialog. It validates the typed name before any request is made.
 */
class ProjectRenameClickListener implements DialogInterface.OnClickListener
{
	final ProjectMenuPopup popup;
	final EditText nameInput;

	ProjectRenameClickListener(ProjectMenuPopup popup, EditText nameInput)
	{
		this.popup = popup;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String newName = nameInput.getText().toString();
		String newNameTrim = newName.trim();
		
		// The typed name is trimmed. An empty name, or one exactly equal to the current name,
		// closes silently.
		if (newNameTrim.length() <= 0 || newNameTrim.equals(popup.project.name))
		{
			return;
		}
		
		CloudProjectAdapter adapter = (CloudProjectAdapter) popup.anchorView.getAdapter();
		// The duplicate check ignores case, so it is skipped when only the case of the current name
		// changes, e.g. "abc" to "ABC", which would match this project itself.
		if (!newNameTrim.equalsIgnoreCase(popup.project.name) && adapter.containsName(newNameTrim))
		{
			AppUtils.showMessageDialog(popup.context, R.string.duplicateProjectName, null);
		}
		else
		{
			CloudFileManager client = CloudFileManager.getInstance();
			client.renameProject(popup.project.id, newNameTrim, new ProjectRenameCallback(this, newNameTrim, adapter));
		}
	}
}

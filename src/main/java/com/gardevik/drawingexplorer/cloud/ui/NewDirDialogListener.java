/*
 * Handles the confirm button of the new folder dialog: it validates the typed name and asks the
 * cloud file manager to create the folder inside the view's current directory, with NewDirCallback
 * reporting the result.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class NewDirDialogListener implements DialogInterface.OnClickListener {
    final CloudFileView fileView;
    final EditText nameEdit;

    NewDirDialogListener(CloudFileView view, EditText edittext) {
        fileView = view;
        nameEdit = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The name is trimmed first, so a name of two spaces counts as empty and a padded name is
        // stored without its spaces.
        String name = nameEdit.getText().toString().trim();
        if(name.length() > 0)
        {
            // Duplicates are checked only against folders in the adapter's current list.
            if(fileView.fileAdapter.hasFolder(name))
            {
                AppUtils.showMessageDialog(fileView.context, R.string.duplicateDirName, null);
                return;
            }
            CloudFileManager cloudfilemanager = CloudFileManager.getInstance();
            String projectId = fileView.project.id;
            String parentDir = fileView.currentDir;
            NewDirCallback newdircallback = new NewDirCallback(this);
            cloudfilemanager.createFolder(projectId, parentDir, name, newdircallback);
            return;
        } else
        {
            AppUtils.showMessageDialog(fileView.context, R.string.dirNameEmpty, null);
            return;
        }
    }
}

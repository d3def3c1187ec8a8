/*
 * Handles the confirm button of the new-directory dialog. The input name is trimmed and checked,
 * then a create-folder request is sent for the activity's current directory.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class NewDirConfirmListener implements DialogInterface.OnClickListener
{
  final CloudDirSelectorActivity activity;
  final EditText input;
  final Context context;

  NewDirConfirmListener(CloudDirSelectorActivity selectorActivity, EditText nameInput, Context ctx) {
    this.activity = selectorActivity;
    this.input = nameInput;
    this.context = ctx;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String name = this.input.getText().toString().trim();
    // A name made only of spaces trims to empty and gets the dirNameEmpty message.
    if (name.length() > 0)
    {
      // Duplicates are checked against project entries only, ignoring case, so "Plans" clashes
      // with an existing "plans".
      if (this.activity.adapter.containsProjectDir(name))
      {
        AppUtils.showMessageDialog(this.context, R.string.duplicateDirName, null);
      }
      else
      {
        // Creates the entry under currentDir's path and id. DirSelectorNewDirCallback reports the result.
        CloudFileManager.getInstance().createFolder(this.activity.currentDir.path, this.activity.currentDir.id, name, new DirSelectorNewDirCallback(this));
      }
    }
    else
    {
      AppUtils.showMessageDialog(this.context, R.string.dirNameEmpty, null);
    }
  }
}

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

  NewDirConfirmListener(CloudDirSelectorActivity paramCloudDirSelectorActivity, EditText paramEditText, Context paramContext) {
    this.activity = paramCloudDirSelectorActivity;
    this.input = paramEditText;
    this.context = paramContext;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The name is trimmed, so a whitespace-only entry counts as empty and shows dirNameEmpty.
    String str = this.input.getText().toString().trim();
    if (str.length() > 0)
    {
      // Duplicates are checked only against project dirs, ignoring case, not against file items.
      if (this.activity.adapter.containsProjectDir(str))
      {
        AppUtils.showMessageDialog(this.context, R.string.duplicateDirName, null);
      }
      else
      {
        CloudFileManager localCloudFileManager = CloudFileManager.getInstance();
        String str1 = this.activity.currentDir.path;
        String str2 = this.activity.currentDir.id;
        DirSelectorNewDirCallback localNewDirCallback2 = new DirSelectorNewDirCallback(this);
        // Creates the entry under currentDir's path and id. DirSelectorNewDirCallback reports the result.
        localCloudFileManager.createFolder(str1, str2, str, localNewDirCallback2);
      }
    }
    else
    {
      Context localContext3 = this.context;
      int i = R.string.dirNameEmpty;
      DialogInterface.OnClickListener localOnClickListener = null;
      AppUtils.showMessageDialog(localContext3, i, localOnClickListener);
    }
  }
}

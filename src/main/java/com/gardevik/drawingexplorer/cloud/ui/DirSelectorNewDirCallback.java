/*
 * Reports the result of a create-folder request sent by NewDirConfirmListener. Success reloads the
 * selector's list; failure builds a message and lets CloudView handle the code first.
 */
package com.gardevik.drawingexplorer.cloud.ui;


import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class DirSelectorNewDirCallback implements SyncCallback<Void>
{
  final NewDirConfirmListener listener;

  DirSelectorNewDirCallback(NewDirConfirmListener confirmListener)
  {
    this.listener = confirmListener;
  }

  @Override
  public void onFailure(String code, String message)
  {
    StringBuffer buffer = new StringBuffer(this.listener.context.getString(R.string.newDir));
    buffer.append(this.listener.context.getString(R.string.failed));
    buffer.append(": ").append(message);
    String text = buffer.toString();
    // A plain dialog is shown only when showErrorForCode returns false, and its button handler
    // receives the error code.
    if (!CloudView.showErrorForCode(this.listener.context, this.listener.activity.currentDir.path, code, text))
    {
      AppUtils.showMessageDialog(this.listener.context, text, new NewDirErrorRetryListener(this, code));
    }
  }

  @Override
  public void onSuccess(Void result)
  {
    this.listener.activity.refreshList();
  }
}

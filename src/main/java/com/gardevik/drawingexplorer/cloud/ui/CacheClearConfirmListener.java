/*
 * Picks a confirmation message from the activity's clearDrawings and clearComments flags. It then
 * opens a confirm dialog whose accept handler is a CacheClearDirConfirmListener. With both flags
 * off, no dialog is shown.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class CacheClearConfirmListener implements View.OnClickListener
{
  final CloudCacheClearActivity activity;

  CacheClearConfirmListener(CloudCacheClearActivity clearActivity)
  {
    this.activity = clearActivity;
  }

  @Override
  public void onClick(View view)
  {
    int messageId;
    // Each of the three checked combinations has its own string; for example, drawings on and
    // comments off gives confirmClearDrawing.
    if ((this.activity.clearDrawings) && (!this.activity.clearComments))
      messageId = R.string.confirmClearDrawing;
    else if ((!this.activity.clearDrawings) && (this.activity.clearComments))
      messageId = R.string.confirmClearComments;
    else if ((this.activity.clearDrawings) && (this.activity.clearComments))
      messageId = R.string.confirmClearDrawingAndComments;
    else
      return;
    // The new listener keeps this object so the confirm step can reach the activity through
    // parent.activity.
    MessageDialog.showConfirm(this.activity, messageId, new CacheClearDirConfirmListener(this), null);
  }
}

package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class CacheClearConfirmListener implements View.OnClickListener
{
  final CloudCacheClearActivity activity;

  CacheClearConfirmListener(CloudCacheClearActivity paramCloudCacheClearActivity)
  {
    this.activity = paramCloudCacheClearActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    int i;
    // Picks the confirmation text for the checked combination. With neither option checked, no
    // dialog is shown and nothing is cleared.
    if ((this.activity.clearDrawings) && (!this.activity.clearComments))
      i = R.string.confirmClearDrawing;
    else if ((!this.activity.clearDrawings) && (this.activity.clearComments))
      i = R.string.confirmClearComments;
    else if ((this.activity.clearDrawings) && (this.activity.clearComments))
      i = R.string.confirmClearDrawingAndComments;
    else
      return;
    // Nothing is deleted here; deletion happens only in CacheClearDirConfirmListener.
    MessageDialog.showConfirm(this.activity, i, new CacheClearDirConfirmListener(this), null);
  }
}

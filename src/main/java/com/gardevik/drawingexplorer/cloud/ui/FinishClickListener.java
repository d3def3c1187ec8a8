package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  FinishClickListener(CloudDirSelectorActivity paramCloudDirSelectorActivity)
  {
    this.activity = paramCloudDirSelectorActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Closes the selector without uploading or creating anything.
    this.activity.finish();
  }
}

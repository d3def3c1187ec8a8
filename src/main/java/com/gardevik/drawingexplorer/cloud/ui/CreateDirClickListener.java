package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CreateDirClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  CreateDirClickListener(CloudDirSelectorActivity paramCloudDirSelectorActivity)
  {
    this.activity = paramCloudDirSelectorActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the selector's new-directory dialog.
    this.activity.showNewDirDialog();
  }
}

package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ShowDirOptionsListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  ShowDirOptionsListener(CloudDirSelectorActivity paramCloudDirSelectorActivity)
  {
    this.activity = paramCloudDirSelectorActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the selector's new-project dialog.
    this.activity.showNewProjectDialog();
  }
}

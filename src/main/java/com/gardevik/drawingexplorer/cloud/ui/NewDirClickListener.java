package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class NewDirClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  NewDirClickListener(CloudDirSelectorActivity paramCloudDirSelectorActivity)
  {
    this.activity = paramCloudDirSelectorActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Moves the selector up one directory level.
    this.activity.goUpOneLevel();
  }
}

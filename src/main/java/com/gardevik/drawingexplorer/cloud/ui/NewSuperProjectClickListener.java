package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class NewSuperProjectClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  NewSuperProjectClickListener(CloudDirSelectorActivity paramCloudDirSelectorActivity)
  {
    this.activity = paramCloudDirSelectorActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the new super project dialog; no list refresh happens here.
    this.activity.showNewSuperProjectDialog();
  }
}

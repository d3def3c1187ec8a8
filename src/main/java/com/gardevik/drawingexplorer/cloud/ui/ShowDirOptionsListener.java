package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ShowDirOptionsListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  ShowDirOptionsListener(CloudDirSelectorActivity selectorActivity)
  {
    this.activity = selectorActivity;
  }

  @Override
  public void onClick(View view)
  {
    // Opens the selector's new-project dialog.
    this.activity.showNewProjectDialog();
  }
}

/*
 * On click, asks the directory selector activity to show its new-directory dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CreateDirClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  CreateDirClickListener(CloudDirSelectorActivity selectorActivity)
  {
    this.activity = selectorActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showNewDirDialog();
  }
}

/*
 * On click, asks the directory selector activity to show its new super project dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class NewSuperProjectClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  NewSuperProjectClickListener(CloudDirSelectorActivity selectorActivity)
  {
    this.activity = selectorActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showNewSuperProjectDialog();
  }
}

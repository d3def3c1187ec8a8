/*
 * On click, tells the directory selector activity to go up one directory level.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class NewDirClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  NewDirClickListener(CloudDirSelectorActivity selectorActivity)
  {
    this.activity = selectorActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.goUpOneLevel();
  }
}

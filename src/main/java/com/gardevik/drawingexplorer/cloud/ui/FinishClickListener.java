/*
 * Closes the directory selector activity when the view is clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
  final CloudDirSelectorActivity activity;

  FinishClickListener(CloudDirSelectorActivity selectorActivity)
  {
    this.activity = selectorActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}

/*
 * Runs once the user confirms: it has the activity delete the KKCloud folder under the app data
 * directory, then refresh the cache info.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingPaths;

import java.io.File;

class CacheClearDirConfirmListener implements View.OnClickListener
{
  final CacheClearConfirmListener parent;

  CacheClearDirConfirmListener(CacheClearConfirmListener confirmListener)
  {
    this.parent = confirmListener;
  }

  @Override
  public void onClick(View view)
  {
    File cloudDir = new File(DrawingPaths.getDataDirectory() + File.separator + "KKCloud");
    // The clear button stays disabled while deleteFiles and refreshCacheInfo run, and is enabled
    // again afterwards.
    this.parent.activity.clearButton.setEnabled(false);
    this.parent.activity.deleteFiles(cloudDir);
    this.parent.activity.refreshCacheInfo();
    this.parent.activity.clearButton.setEnabled(true);
  }
}

package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingPaths;

import java.io.File;

class CacheClearDirConfirmListener implements View.OnClickListener
{
  final CacheClearConfirmListener parent;

  CacheClearDirConfirmListener(CacheClearConfirmListener paramCacheClearConfirmListener)
  {
    this.parent = paramCacheClearConfirmListener;
  }

  @Override
  public void onClick(View paramView)
  {
    // The whole KKCloud directory under the data directory is deleted.
    String str = DrawingPaths.getDataDirectory() + File.separator + "KKCloud";
    File localFile = new File(str);
    // The clear button stays disabled during the synchronous delete and refresh, and is re-enabled
    // afterwards.
    this.parent.activity.clearButton.setEnabled(false);
    this.parent.activity.deleteFiles(localFile);
    this.parent.activity.refreshCacheInfo();
    this.parent.activity.clearButton.setEnabled(true);
  }
}

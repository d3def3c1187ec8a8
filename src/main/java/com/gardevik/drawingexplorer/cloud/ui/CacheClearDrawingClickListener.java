/*
 * Flips the activity's clearDrawings flag on click by passing its negation to setDrawingChecked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CacheClearDrawingClickListener implements View.OnClickListener
{
  final CloudCacheClearActivity activity;

  CacheClearDrawingClickListener(CloudCacheClearActivity clearActivity)
  {
    this.activity = clearActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.setDrawingChecked(!this.activity.clearDrawings);
  }
}

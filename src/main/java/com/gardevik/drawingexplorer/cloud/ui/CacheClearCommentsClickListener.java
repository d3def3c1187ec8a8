/*
 * Flips the activity's clearComments flag on click by passing its negation to setCommentChecked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CacheClearCommentsClickListener implements View.OnClickListener
{
  final CloudCacheClearActivity activity;

  CacheClearCommentsClickListener(CloudCacheClearActivity clearActivity)
  {
    this.activity = clearActivity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.setCommentChecked(!this.activity.clearComments);
  }
}

package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CacheClearCommentsClickListener implements View.OnClickListener
{
  final CloudCacheClearActivity activity;

  CacheClearCommentsClickListener(CloudCacheClearActivity paramCloudCacheClearActivity)
  {
    this.activity = paramCloudCacheClearActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Flips the comments option, using the activity's clearComments flag as the current state.
    this.activity.setCommentChecked(!this.activity.clearComments);
  }
}

/*
 * Click handler that closes the cache-clearing activity it was given by calling finish on it, with
 * no other side effects.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * 云相关磁盘缓存清理 - 关闭当前窗口.
 */

class CacheClearCloseListener implements View.OnClickListener {

    final CloudCacheClearActivity activity;

    CacheClearCloseListener(CloudCacheClearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

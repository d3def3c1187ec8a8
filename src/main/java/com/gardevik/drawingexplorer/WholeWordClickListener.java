/*
 * On a tap of the whole-word option, calls CloudFuncLauncher.launchFuncWithView with code 236 and
 * the finder's drawing view; the option is flipped only when WholeWordResultCallback accepts the
 * result.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class WholeWordClickListener implements View.OnClickListener {
    final TextFinderView finder;

    WholeWordClickListener(TextFinderView finder) {
        this.finder = finder;
    }

    @Override
    public void onClick(View view) {
        SyncCallback callback = new WholeWordResultCallback(this);
        CloudFuncLauncher.launchFuncWithView(236, finder.viewer, callback);
    }
}

/*
 * Handles the viewpoint request result. An Integer equal to 5723 resets the current tool and
 * checks the viewpoint button; other values and failures change nothing.
 */
package com.gardevik.drawingexplorer.editToolbar;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class ViewpointResultCallback implements SyncCallback {
    final EditToolbar toolbar;

    ViewpointResultCallback(EditToolbar host) {
        this.toolbar = host;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an Integer or the cast fails.
        Integer val = (Integer) result;
        onViewpointResult(val);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {

    }

    public void onViewpointResult(Integer val) {
        if (val.intValue() == 5723) {
            toolbar.drawingView.getToolManager().resetTool();
            toolbar.viewpointButton.setChecked(true);
        }
    }
}

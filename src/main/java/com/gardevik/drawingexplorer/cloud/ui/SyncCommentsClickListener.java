/*
 * Sync-comments row handler: reloads the drawing in the popup's view, then dismisses the popup.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class SyncCommentsClickListener implements View.OnClickListener {
    final CloudFuncsPopup popup;

    SyncCommentsClickListener(CloudFuncsPopup cloudfuncspopup) {
        popup = cloudfuncspopup;
    }

    @Override
    public void onClick(View view) {
        popup.scene.reloadDrawing();
        popup.dismiss();
    }
}

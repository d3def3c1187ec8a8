/*
 * Handles the shared-state row of the cloud functions popup: it starts a sync on the popup's
 * drawing view, then closes the popup.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ChangeSharedClickListener implements View.OnClickListener {
    final CloudFuncsPopup popup;

    ChangeSharedClickListener(CloudFuncsPopup cloudfuncspopup) {
        popup = cloudfuncspopup;
    }

    @Override
    public void onClick(View view) {
        popup.scene.startSync();
        popup.dismiss();
    }
}

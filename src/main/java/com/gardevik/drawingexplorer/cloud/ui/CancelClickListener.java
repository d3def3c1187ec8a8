/*
 * Closes the cloud functions popup when its cancel button is pressed, with no other effect.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CloudFuncsPopup popup;

    CancelClickListener(CloudFuncsPopup cloudfuncspopup) {
        popup = cloudfuncspopup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}

/*
 * Dialog button handler that opens the app market for the activity. The which argument is ignored,
 * so every button wired to it does the same.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.utils.MarketUtils;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DefaultActivity activity;

    ConfirmClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        MarketUtils.openAppMarket(activity);
    }
}

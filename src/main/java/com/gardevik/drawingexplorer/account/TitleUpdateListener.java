/*
 * Takes a number confirmed in a dialog, shows it in the drawing files view, and then calls
 * requestOrder on the activity.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class TitleUpdateListener implements NumberConfirmListener {
    final AddSuperProjectActivity activity;

    TitleUpdateListener(AddSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberConfirmed(String number) {
        activity.drawingFilesView.setText(number);
        activity.requestOrder();
    }
}

/*
 * Takes a number confirmed in a dialog, shows it in the activity's members view, and then calls
 * requestOrder on the activity.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class ContentUpdateListener implements NumberConfirmListener {
    final AddSuperProjectActivity activity;

    ContentUpdateListener(AddSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberConfirmed(String number) {
        activity.membersView.setText(number);
        activity.requestOrder();
    }
}

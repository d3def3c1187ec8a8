/*
 * Shows the VIP screen's couponDialog when run; the dialog must already exist on the activity,
 * because run calls show on the field directly.
 */
package com.gardevik.drawingexplorer.account;

class ShowHintDialogRunnable implements Runnable {
    final VipinformationActivity activity;

    ShowHintDialogRunnable(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.couponDialog.show();
    }
}

/*
 * Shows the VIP screen's orderDialog when run; the dialog must already exist on the activity,
 * because run calls show on the field directly.
 */
package com.gardevik.drawingexplorer.account;

class ShowVipDialogRunnable implements Runnable {
    final VipinformationActivity activity;

    ShowVipDialogRunnable(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.orderDialog.show();
    }
}

/*
 * Shows the VIP screen's productDialog when run; the dialog must already exist on the activity,
 * because run calls show on the field directly.
 */
package com.gardevik.drawingexplorer.account;

class ShowPayDialogRunnable implements Runnable {
    final VipinformationActivity activity;

    ShowPayDialogRunnable(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.productDialog.show();
    }
}

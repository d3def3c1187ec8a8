/*
 * Shows the VIP status text and picks the pay button label. Status 1 gives continue_pay, and every
 * other status, 0 included, gives open_vip.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.StatusListener;

class VipTypeCallback implements StatusListener {
    final VipinformationActivity activity;

    VipTypeCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String info) {
        activity.vipInfoView.setText(info);
        if (status == 1) {
            activity.payButton.setText(R.string.continue_pay);
        } else if (status == 0) {
            activity.payButton.setText(R.string.open_vip);
        } else {
            activity.payButton.setText(R.string.open_vip);
        }
    }
}

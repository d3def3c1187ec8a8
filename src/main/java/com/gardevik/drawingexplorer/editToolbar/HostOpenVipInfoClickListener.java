/*
 * Dialog button handler that starts VipinformationActivity, reaching the toolbar's context through
 * its MeasureFuncClickListener host, whose toolbar field must already be set. The dialog and
 * button index are ignored.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class HostOpenVipInfoClickListener implements DialogInterface.OnClickListener {
    final MeasureFuncClickListener host;

    HostOpenVipInfoClickListener(MeasureFuncClickListener measureFuncClickListener) {
        this.host = measureFuncClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(host.toolbar.getContext(), VipinformationActivity.class);
        host.toolbar.getContext().startActivity(intent);
    }
}

/*
 * Button handler for the login or purchase messages shown by ToolbarFuncCallback. It starts
 * VipinformationActivity with the toolbar context reached through the callback's host and ignores
 * which button was pressed.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class OpenVipInfoClickListener implements DialogInterface.OnClickListener {
    final ToolbarFuncCallback owner;

    OpenVipInfoClickListener(ToolbarFuncCallback toolbarFuncCallback) {
        this.owner = toolbarFuncCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.host.toolbar.getContext(), VipinformationActivity.class);
        owner.host.toolbar.getContext().startActivity(intent);
    }
}

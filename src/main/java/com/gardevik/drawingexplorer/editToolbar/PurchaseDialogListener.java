/*
 * Dialog button handler used by ToolFuncCallback for the re-login and purchase prompts; it opens
 * VipinformationActivity from the toolbar's context, whichever dialog button was pressed.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class PurchaseDialogListener implements DialogInterface.OnClickListener {
    final ToolFuncCallback callback;

    PurchaseDialogListener(ToolFuncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.callback.parent.toolbar.getContext(), VipinformationActivity.class);
        this.callback.parent.toolbar.getContext().startActivity(intent);
    }
}

/*
 * Dialog handler shared by FuncCallback's re-login and purchase prompts. Any button opens
 * VipinformationActivity from the toolbar context, reached via FuncCallback and its listener.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class VipPurchaseDialogListener implements DialogInterface.OnClickListener {
    final FuncCallback parent;

    VipPurchaseDialogListener(FuncCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.parent.parent.toolbar.getContext(), VipinformationActivity.class);
        (this.parent.parent.toolbar.getContext()).startActivity(intent);
    }
}

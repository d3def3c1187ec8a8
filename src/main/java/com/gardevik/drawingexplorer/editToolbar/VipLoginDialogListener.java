/*
 * Dialog handler for the login prompt: any dialog button opens VipinformationActivity, started
 * from the toolbar's context reached through the FuncButtonClickListener.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class VipLoginDialogListener implements DialogInterface.OnClickListener {
    final FuncButtonClickListener parent;

    VipLoginDialogListener(FuncButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.parent.toolbar.getContext(),VipinformationActivity.class);
        this.parent.toolbar.getContext().startActivity(intent);
    }
}

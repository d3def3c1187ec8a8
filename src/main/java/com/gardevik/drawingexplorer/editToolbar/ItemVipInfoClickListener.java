/*
 * Button handler for the login or purchase messages shown by ToolItemFuncCallback. It starts
 * VipinformationActivity with the toolbar context reached through the callback's listener and
 * ignores the dialog and button index.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class ItemVipInfoClickListener implements DialogInterface.OnClickListener {
    final ToolItemFuncCallback owner;

    ItemVipInfoClickListener(ToolItemFuncCallback toolItemFuncCallback) {
        this.owner = toolItemFuncCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.listener.toolbar.getContext(), VipinformationActivity.class);
        owner.listener.toolbar.getContext().startActivity(intent);
    }
}

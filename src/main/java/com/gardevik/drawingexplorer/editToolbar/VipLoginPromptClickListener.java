/*
 * Button handler for the login prompt shown when a user who is not logged in clicks a function
 * item. It starts VipinformationActivity from the toolbar's context.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class VipLoginPromptClickListener implements DialogInterface.OnClickListener {
    final ToolItemClickListener owner;

    VipLoginPromptClickListener(ToolItemClickListener toolItemClickListener) {
        this.owner = toolItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.toolbar.getContext(), VipinformationActivity.class);
        owner.toolbar.getContext().startActivity(intent);
    }
}

/*
 * Dialog button handler that passes the owner's context and the stored name to
 * CloudView.showLoginForCode, whichever button was pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AddMemberCallback owner;
    final String name;

    ConfirmClickListener(AddMemberCallback owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        CloudView.showLoginForCode(owner.context, name);
    }
}

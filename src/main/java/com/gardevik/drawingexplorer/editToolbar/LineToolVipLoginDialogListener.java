/*
 * Handles a dialog button by starting VipinformationActivity from the context of the toolbar that
 * the enclosing LineToolClickListener holds. The which argument is not read, so the same activity
 * starts whichever button was pressed.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class LineToolVipLoginDialogListener implements DialogInterface.OnClickListener {
    final LineToolClickListener parent;

    LineToolVipLoginDialogListener(LineToolClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.parent.toolbar.getContext(), VipinformationActivity.class);
        this.parent.toolbar.getContext().startActivity(intent);
    }
}

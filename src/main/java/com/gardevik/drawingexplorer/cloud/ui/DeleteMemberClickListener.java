/*
 * Asks for confirmation before removing a project member; the member's message, shown as its name
 * in the row, fills the prompt, and DeleteClickListener handles the confirm.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DeleteMemberClickListener implements View.OnClickListener {
    final CloudMemberRowView row;

    DeleteMemberClickListener(CloudMemberRowView row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        String msg = String.format(row.context.getString(R.string.confirmDeleteMember), row.member.message);
        MessageDialog.showConfirm(row.context, msg, new DeleteClickListener(this), null);
    }
}

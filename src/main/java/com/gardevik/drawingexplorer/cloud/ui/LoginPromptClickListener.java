/*
 * Answers the dialog shown when a user who is not logged in taps a downloaded cloud file: the
 * dialog's button starts the login activity from the file view's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class LoginPromptClickListener implements DialogInterface.OnClickListener {
    final CloudFileItemClickListener itemClickListener;

    LoginPromptClickListener(CloudFileItemClickListener fileitemclicklistener) {
        itemClickListener = fileitemclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(itemClickListener.fileView.context, LoginActivity1.class);
        itemClickListener.fileView.context.startActivity(intent);
    }
}

/*
 * Button handler of the folder-creation failure dialog, forwarding the saved error code to
 * showLoginForCode with the file view's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class NewDirFailureDialogListener implements DialogInterface.OnClickListener {
    final NewDirCallback callback;
    final String code;

    NewDirFailureDialogListener(NewDirCallback newdircallback, String s) {
        callback = newdircallback;
        code = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CloudView.showLoginForCode(callback.dialogListener.fileView.context, code);
    }
}

/*
 * Button handler of the generic download-failure dialog; it passes the server error code to
 * showLoginForCode, so that call decides from the code what to show next.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class DownloadFailureDialogListener implements DialogInterface.OnClickListener {
    final CloudDownloadCallback callback;
    final String code;

    DownloadFailureDialogListener(CloudDownloadCallback clouddownloadcallback, String s) {
        callback = clouddownloadcallback;
        code = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CloudView.showLoginForCode(callback.itemClickListener.fileView.context, code);
    }
}

/*
 * Button handler of the refresh failure dialog; it forwards the failure code kept from
 * CloudRefreshCallback to showLoginForCode, using the file view's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RefreshFailureDialogListener implements DialogInterface.OnClickListener {
    final CloudRefreshCallback callback;
    final String code;

    RefreshFailureDialogListener(CloudRefreshCallback cloudrefreshcallback, String s) {
        callback = cloudrefreshcallback;
        code = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CloudView.showLoginForCode(callback.fileView.context, code);
    }
}

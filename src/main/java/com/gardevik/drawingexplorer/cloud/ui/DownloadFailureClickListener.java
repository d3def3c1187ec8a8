/*
 * On either dialog button, passes the error code that DownloadCallback stores in message, with the
 * popup's context, to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

// 消息提示框的确认按钮事件处理类
class DownloadFailureClickListener implements DialogInterface.OnClickListener {
    final DownloadCallback parent;
    final String message;

    DownloadFailureClickListener(DownloadCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        CloudView.showLoginForCode(parent.fileMenu.context, message);
    }
}

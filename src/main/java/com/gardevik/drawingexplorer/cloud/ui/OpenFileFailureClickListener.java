/*
 * On either dialog button, passes the error code that OpenFileCallback stores in message, with the
 * popup's context, to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

// 消息提示框的确认按钮事件处理类
class OpenFileFailureClickListener implements DialogInterface.OnClickListener {
    final OpenFileCallback callback;
    final String message;

    OpenFileFailureClickListener(OpenFileCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        CloudView.showLoginForCode(callback.fileMenu.context, message);
    }
}

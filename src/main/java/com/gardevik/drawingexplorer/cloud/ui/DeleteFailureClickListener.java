/*
 * On either dialog button, passes the stored name, with the context reached three links up from
 * DirDeleteCallback, to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

// 消息提示框的确认按钮事件处理类
class DeleteFailureClickListener implements DialogInterface.OnClickListener {
    final DirDeleteCallback parent;
    final String name;

    DeleteFailureClickListener(DirDeleteCallback parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        CloudView.showLoginForCode(parent.parent.parent.context, name);
    }
}

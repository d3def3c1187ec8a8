/*
 * Runs when the extraction result dialog is dismissed, whether by the close icon, the back key or
 * otherwise, and switches the tool manager to tool 1.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.DialogInterface;

class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
    final ExtractTextCommand command;

    ResultDialogDismissListener(ExtractTextCommand cmd) {
        command = cmd;
    }

    @Override
    public void onDismiss(DialogInterface dialog) { //关闭对话框后，结束当前操作
        command.view.getToolManager().switchTool(1, (Object[]) null);
    }
}

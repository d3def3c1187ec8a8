/*
 * Reports the outcome of creating a cloud folder: success reloads the file list so the new folder
 * appears, and failure builds a new-folder failed message with the server text.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class NewDirCallback implements SyncCallback {
    final NewDirDialogListener dialogListener;

    NewDirCallback(NewDirDialogListener newdirdialoglistener) {
        dialogListener = newdirdialoglistener;
    }

    public void onCreateSuccess(Void void1) {
        dialogListener.fileView.loadFiles();
    }

    @Override
    public void onFailure(String code, String message) {
        StringBuffer stringbuffer = new StringBuffer(dialogListener.fileView.context.getString(R.string.newDir));
        stringbuffer.append(dialogListener.fileView.context.getString(R.string.failed));
        stringbuffer.append(": ");
        stringbuffer.append(message);
        message = stringbuffer.toString();
        // Code-specific handling comes first; the generic dialog appears only when
        // showErrorForCode returns false, and its button forwards the code to the login check.
        if(!CloudView.showErrorForCode(dialogListener.fileView.context, dialogListener.fileView.project.id, code, message))
            AppUtils.showMessageDialog(dialogListener.fileView.context, message, new NewDirFailureDialogListener(this, code));
    }

    @Override
    public void onSuccess(Object result) {
        onCreateSuccess((Void)result);
    }
}

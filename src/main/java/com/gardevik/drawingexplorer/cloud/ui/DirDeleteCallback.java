/*
 * Receives the result of deleting a cloud file-list item started by DirDeleteClickListener. It
 * reaches the context, list and item through parent.parent. On success the item leaves the adapter
 * and a toast confirms it. On failure a message is built and passed to CloudView.showErrorForCode,
 * and only if that returns false is a message dialog shown, whose button goes to
 * DeleteFailureClickListener with the code.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class DirDeleteCallback implements SyncCallback {
    final DirDeleteClickListener parent;

    DirDeleteCallback(DirDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object result) {
        // The success result is cast to Void, so the only value it can carry is null.
        onDeleteSuccess((Void) result);
    }

    public void onFailure(String code, String message) {
        // The message reads as delete, failed, ": " and then the server text.
        StringBuffer buffer = new StringBuffer(parent.parent.context
            .getString(R.string.delete));
        buffer.append(parent.parent.context.getString(R.string.failed));
        buffer.append(": ");
        buffer.append(message);
        message = buffer.toString();
        // A true return means the code was already handled for this project, so no second dialog
        // appears.
        if (CloudView.showErrorForCode(parent.parent.context,
            parent.parent.item.projectId, code, message)) {
            return;
        }
        AppUtils.showMessageDialog(parent.parent.context, message,
            new DeleteFailureClickListener(this, code));
    }

    /**
     * Drops the item from its folder or file list, then redraws and confirms with a toast.
     */
    public void onDeleteSuccess(Void result) {
        CloudFileListAdapter adapter = (CloudFileListAdapter) parent.parent.fileList
            .getAdapter();
        adapter.removeItem(parent.parent.item);
        // The list is redrawn only after the removal, so it never shows the deleted item again.
        adapter.notifyDataSetChanged();
        Toast.makeText(parent.parent.context, R.string.deleteSuccessful,
            Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the result of a cloud removal started by RemoveClickListener. On success it removes the
 * popup's item from the list adapter, refreshes the list and shows a toast. On failure it joins
 * the delete and failed strings, ": " and the message, lets showErrorForCode handle the code
 * first, and otherwise shows a dialog whose button passes the code on.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class RemoveCallback implements SyncCallback {
    final RemoveClickListener parent;

    RemoveCallback(RemoveClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object result) {
        onRemoveSuccess((Void) result);
    }

    public void onFailure(String code, String message) {
        // Uses the same delete failure text and success toast as DirDeleteCallback.
        StringBuffer buffer = new StringBuffer(parent.parent.context
            .getString(R.string.delete));
        buffer.append(parent.parent.context.getString(R.string.failed));
        buffer.append(": ");
        buffer.append(message);
        message = buffer.toString();
        if (CloudView.showErrorForCode(parent.parent.context,
            parent.parent.item.projectId, code, message)) {
            return;
        }
        AppUtils.showMessageDialog(parent.parent.context, message,
            new RemoveFailureClickListener(this, code));
    }

    public void onRemoveSuccess(Void result) {
        CloudFileListAdapter adapter = (CloudFileListAdapter) parent.parent.fileList
            .getAdapter();
        // removeItem picks folders or files by the item's selected flag, so the flag must still
        // match the list the item was added to.
        adapter.removeItem(parent.parent.item);
        adapter.notifyDataSetChanged();
        Toast.makeText(parent.parent.context, R.string.deleteSuccessful,
            Toast.LENGTH_SHORT).show();
    }
}

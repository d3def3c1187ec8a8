/*
 * Applies the outcome of a rename sent to CloudFileManager. On success it writes the new name into
 * the popup's item and refreshes the adapter, which redraws the row from that name. On failure it
 * joins the rename and failed strings, ": " and the message, tries showErrorForCode, and otherwise
 * shows a dialog whose button passes the code on.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

// 重命名文件回调接口
class RenameCallback implements SyncCallback {
    final FileRenameClickListener parent;
    final String newName;
    final CloudFileListAdapter adapter;

    RenameCallback(FileRenameClickListener parent, String newName,
        CloudFileListAdapter adapter) {
        this.parent = parent;
        this.newName = newName;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object result) {
        // onRenameSuccess ignores the result. The cast throws unless result is null, because Void has
        // no instances.
        onRenameSuccess((Void) result);
    }

    public void onFailure(String code, String message) {
        StringBuffer buffer = new StringBuffer(parent.parent.context
            .getString(R.string.renameFile));
        buffer.append(parent.parent.context.getString(R.string.failed));
        buffer.append(": ");
        buffer.append(message);
        message = buffer.toString();
        if (CloudView.showErrorForCode(parent.parent.context,
            parent.parent.item.projectId, code, message)) {
            return;
        }
        AppUtils.showMessageDialog(parent.parent.context, message,
            new RenameFailureClickListener(this, code));
    }

    public void onRenameSuccess(Void result) {
        // Only the name changes; the list is not sorted again, so the item keeps its position.
        parent.parent.item.name = newName;
        adapter.notifyDataSetChanged();
    }
}

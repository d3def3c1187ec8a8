/*
 * Handles the confirm button of the rename dialog: it builds the new name from the typed text plus
 * the item's current extension, stops if that equals the current name, rejects a name already used
 * by a file in the adapter with a dialog, and otherwise asks CloudFileManager.updateFile to rename
 * the item. RenameCallback then applies the new name to the item once the request succeeds.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class FileRenameClickListener implements DialogInterface.OnClickListener {
    final FileActionPopup parent;
    final EditText input;

    FileRenameClickListener(FileActionPopup parent, EditText text) {
        this.parent = parent;
        this.input = text;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Blank or whitespace-only input does nothing. The extension is re-appended, so "plan"
        // with extension "dwg" becomes "plan.dwg"; a name without one gets none.
        String name = input.getText().toString().trim();
        if (name.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            // lastIndexOf keeps only the last extension, so "a.b.dwg" contributes "dwg".
            int dotIndex = parent.item.name.lastIndexOf(".");
            if (dotIndex >= 0) builder.append(".").append(parent.item.name.substring(dotIndex + 1));
            final String newName = builder.toString();
            // An unchanged name sends no request.
            if (newName.equals(parent.item.name)) {
                return;
            }
            final CloudFileListAdapter adapter = (CloudFileListAdapter)
                parent.fileList.getAdapter();
            // hasFile checks files only and ignores case, so "Plan.DWG" clashes with an existing
            // "plan.dwg".
            if (adapter.hasFile(newName)) {
                AppUtils.showMessageDialog(parent.context,
                    R.string.duplicateFileName, null);
            } else {
                // The local item is not changed here; RenameCallback writes the new name only
                // after the server call succeeds.
                CloudFileManager.getInstance().updateFile(parent.item.projectId,
                    parent.item.cloudFileId, newName,
                    new RenameCallback(this, newName, adapter));
            }
        }
    }
}

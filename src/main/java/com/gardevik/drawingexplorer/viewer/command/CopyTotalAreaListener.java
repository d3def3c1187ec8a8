/*
 * Copies the total area text of SideAreaDialog to the clipboard through
 * android.text.ClipboardManager and confirms with a toast.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CopyTotalAreaListener implements View.OnClickListener {
    final SideAreaDialog dialog;

    CopyTotalAreaListener(SideAreaDialog dialog_) {
        dialog = dialog_;
    }

    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        String text = dialog.totalAreaEdit.getText().toString();
        // An empty field is skipped silently, leaving the clipboard as it was.
        if (text.length() != 0) {
            ClipboardManager cmb = (ClipboardManager) dialog.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);

            Toast.makeText(dialog.context,
                    R.string.dataIscopyedToClipboard,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

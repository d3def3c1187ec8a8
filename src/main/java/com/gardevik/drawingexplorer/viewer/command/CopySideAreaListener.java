/*
 * Copies the side area text of SideAreaDialog to the clipboard and confirms with a toast.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CopySideAreaListener implements View.OnClickListener {
    final SideAreaDialog dialog;

    CopySideAreaListener(SideAreaDialog dialog_) {
        dialog = dialog_;
    }

    public void onClick(View v) {
        String text = dialog.sideAreaEdit.getText().toString();
        // An empty field copies nothing and shows no toast, so the clipboard keeps its old
        // content.
        if (text.length() != 0) {
            ClipboardManager cmb = (ClipboardManager) dialog.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);

            Toast.makeText(dialog.context,
                    R.string.dataIscopyedToClipboard,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

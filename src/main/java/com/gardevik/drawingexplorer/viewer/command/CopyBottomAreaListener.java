/*
 * Copies the bottom area text of SideAreaDialog to the clipboard with the deprecated
 * android.text.ClipboardManager and confirms with a toast. Unlike the side and total copy
 * listeners, it copies and shows the toast even when the field is empty.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CopyBottomAreaListener implements View.OnClickListener {
    final SideAreaDialog dialog;

    CopyBottomAreaListener(SideAreaDialog dialog_) {
        dialog = dialog_;
    }

    @SuppressWarnings("deprecation")
	public void onClick(View v) {
        String text = dialog.bottomAreaEdit.getText().toString();
        ClipboardManager cmb = (ClipboardManager) dialog.context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);

        Toast.makeText(dialog.context,
                R.string.dataIscopyedToClipboard,
                Toast.LENGTH_SHORT).show();
    }
}

package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

/**
 * Copies the selected text, or the whole text trimmed when nothing is selected.
 */
class CopyTextClickListener implements View.OnClickListener {
    final ExtractTextResultDialog dialog;

    CopyTextClickListener(ExtractTextResultDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        String strFullText = dialog.textEditor.getText().toString();
        String strText = strFullText.trim();
        int nStart = Math.min(dialog.textEditor.getSelectionStart(), dialog.textEditor.getSelectionEnd());
        int nEnd = Math.max(dialog.textEditor.getSelectionStart(), dialog.textEditor.getSelectionEnd());

        // Selection indices refer to the untrimmed text, so the substring comes from strFullText
        // and is not trimmed. A selection made backwards counts from its lower end. No selection
        // (-1) or an empty one falls back to the trimmed whole.
        if (nStart >= 0 && nEnd > nStart) {
            // 选区下标基于未去除空白的原文本
            strText = strFullText.substring(nStart, nEnd);
        }

        ClipboardManager clipboard = (ClipboardManager) dialog.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(strText);
        Toast.makeText(dialog.context,
                R.string.dataIscopyedToClipboard,
                Toast.LENGTH_SHORT).show();

        StatsReporter.getInstance().report(10192);
    }
}

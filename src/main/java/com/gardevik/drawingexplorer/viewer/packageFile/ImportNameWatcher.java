/*
 * Re-checks the typed drawing name after each edit and warns when a drawing, or the package's
 * comment file, already exists under that name in the temp folder. It reads the import dialog's
 * package-visible fields directly.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.text.Editable;
import android.text.TextWatcher;

import com.gardevik.drawingexplorer.R;

class ImportNameWatcher implements TextWatcher {
    final ImportPackageDialog dialog;

    ImportNameWatcher(ImportPackageDialog importDialog) {
        dialog = importDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newName = dialog.nameInput.getText().toString().trim();
        // The check uses the name with the package's extension appended, matching what
        // importDrawing will create. For example "site" with ".dwg" is checked as "site.dwg".
        if (!newName.endsWith(dialog.extension)) {
            newName = newName + dialog.extension;
        }
        if (dialog.manager.hasDrawingFile(newName)) {
            dialog.messageView.setText(R.string.DrawingExist);
        } else if (dialog.manager.hasComment() && dialog.manager.hasCommentFile(newName)) {
            dialog.messageView.setText(R.string.DrawingCommentExist);
        } else {
            dialog.messageView.setText("");
        }
    }
}

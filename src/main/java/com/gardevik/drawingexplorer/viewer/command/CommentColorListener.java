/*
 * Color button handler that stores the color picked in the dialog's GColorButtonsView into
 * selectedColor, which applyChanges later compares with the element's style.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CommentColorListener implements View.OnClickListener {

    final CommentPropertyDialog dialog;

    CommentColorListener(CommentPropertyDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.selectedColor = dialog.colorView.getColor(view);
    }
}

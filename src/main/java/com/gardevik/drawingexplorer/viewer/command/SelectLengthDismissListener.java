/*
 * Ends the owning SelectLengthCommentAction whenever its CommentScaleDialog is dismissed, whether
 * the change was confirmed or canceled.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.DialogInterface;

class SelectLengthDismissListener implements DialogInterface.OnDismissListener {

    final SelectLengthCommentAction action;

    SelectLengthDismissListener(SelectLengthCommentAction action) {
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        action.finish();
    }
}

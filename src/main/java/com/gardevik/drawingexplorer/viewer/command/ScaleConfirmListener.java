/*
 * Validates the real length typed into CommentScaleDialog and turns it into a new scale ratio for
 * the render scene and the comment. Empty or unparsable input is ignored and the dialog stays
 * open, while out-of-range values show a message instead of applying anything.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ScaleConfirmListener implements View.OnClickListener {

    final CommentScaleDialog dialog;
    /**
     * The comment's unscaled stored length, passed in by CommentScaleDialog and used as the
     * divisor.
     */
    final double scale;

    ScaleConfirmListener(CommentScaleDialog dialog, double scale) {
        this.dialog = dialog;
        this.scale = scale;
    }

    @Override
    public void onClick(View view) {
        String length = dialog.lengthInput.getText().toString().trim();
        if (length.length() == 0)
            return;

        double inputLength;
        try {
            inputLength = Double.parseDouble(length);
        } catch (NumberFormatException err) {
            return;
        }

        String errorMessage;
        if (inputLength < 0.001) {
            errorMessage = dialog.getContext().getString(R.string.minInputLength);
            errorMessage += "0.001";
            AppUtils.showMessageDialog(dialog.getContext(), errorMessage, null);
            return;
        }

        if (inputLength > Integer.MAX_VALUE) {
            errorMessage = dialog.getContext().getString(R.string.maxInputLength);
            errorMessage += String.valueOf(Integer.MAX_VALUE);
            AppUtils.showMessageDialog(dialog.getContext(), errorMessage, null);
            return;
        }

        // Example: a stored length of 2000 and an input of 5000 give ratio 2.5; the float cast
        // drops precision beyond about seven digits.
        float scaleRatio = (float) (inputLength / scale);
        if (scaleRatio < 0.001) {
            errorMessage = dialog.getContext().getString(R.string.minCommentScale);
            errorMessage += "0.001";
            AppUtils.showMessageDialog(dialog.getContext(), errorMessage, null);
            return;
        }

        // The scene scale is set and state saved before the comment is updated, removed from view
        // items and the document saved; dismissal then lets the caller's listener run.
        dialog.scene.renderScene().setScale(scaleRatio);
        dialog.scene.saveDrawingState();

        dialog.comment.setScale(scaleRatio);
        dialog.scene.removeViewItem(dialog.comment);
        dialog.scene.markDirty();
        dialog.scene.renderScene().saveDocument(true);

        StatsReporter.getInstance().report(10131);
        dialog.dismiss();
    }
}

/*
 * Posted with a delay by CommentScaleDialog to focus the length field and open the soft keyboard;
 * it does nothing if the input method service is unavailable.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final CommentScaleDialog dialog;

    ShowKeyboardRunnable(CommentScaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        InputMethodManager lInputMgr = (InputMethodManager)dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(lInputMgr != null) {
            dialog.lengthInput.requestFocus();
            lInputMgr.showSoftInput(dialog.lengthInput, 0);
        }
    }
}

/*
 * Runs on the Timer's background thread 200 ms after EditTextDialog.show and calls focusEditText.
 */
package com.gardevik.drawingexplorer.account.ui;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final EditTextDialog dialog;

    ShowKeyboardTask(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.focusEditText();
    }
}

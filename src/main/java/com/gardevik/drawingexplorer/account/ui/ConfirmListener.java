/*
 * Single no-argument callback that ConfirmDialog calls when its OK button is pressed.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface ConfirmListener {
    void onConfirm();
}

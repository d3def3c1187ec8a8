/*
 * Receives EditTextDialog's typed text when OK is tapped.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface ConfirmInputListener {
    void onConfirm(String input);
}

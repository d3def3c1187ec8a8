/*
 * Receives the number chosen in ChooseNumberDialog when OK is pressed; the number may be null.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface NumberConfirmListener {
    void onNumberConfirmed(String number);
}

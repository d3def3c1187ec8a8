/*
 * Receives the value of each number row that ChooseNumbersAdapter draws as checked.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface NumberChosenListener {
    void onNumberChosen(String number);
}

/*
 * Called when the ActivityObtainDialog action button is tapped.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface ActivityObtainListener {
    void onObtain();
}

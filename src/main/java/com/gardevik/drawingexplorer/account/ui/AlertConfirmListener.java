/*
 * Single-method callback that AlertMessageDialog invokes from its confirm button, just before
 * dismissing.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface AlertConfirmListener {
    void onConfirm();
}

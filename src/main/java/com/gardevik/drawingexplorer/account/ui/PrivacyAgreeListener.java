/*
 * Called when the user taps agree in PrivacyPolicyDialog.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface PrivacyAgreeListener {
    void onAgree();
}

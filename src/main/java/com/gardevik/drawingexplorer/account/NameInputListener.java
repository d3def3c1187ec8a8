/*
 * Copies text confirmed in an input dialog into the project name view, trimmed.
 */
package com.gardevik.drawingexplorer.account;

import android.text.TextUtils;

import com.gardevik.drawingexplorer.account.ui.ConfirmInputListener;

class NameInputListener implements ConfirmInputListener {
    final AddSuperProjectActivity activity;

    NameInputListener(AddSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String input) {
        // Null or empty input leaves the current name untouched. Input made only of spaces passes
        // this check and is trimmed to an empty name.
        if (!TextUtils.isEmpty(input)) {
            activity.projectNameView.setText(input.trim());
        }
    }
}

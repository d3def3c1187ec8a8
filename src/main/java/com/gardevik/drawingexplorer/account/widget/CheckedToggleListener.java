/*
 * Flips the owning CheckedTipsView's privacy checkbox on each tap, which then fires the checkbox's
 * own change listener.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.view.View;

class CheckedToggleListener implements View.OnClickListener {
    final CheckedTipsView tipsView;

    CheckedToggleListener(CheckedTipsView checkedtipsview) {
        tipsView = checkedtipsview;
    }

    @Override
    public void onClick(View view) {
        if (tipsView.privacyCheck.isChecked())
            tipsView.privacyCheck.setChecked(false);
        else
            tipsView.privacyCheck.setChecked(true);
    }
}

/*
 * Hides the warning row in CheckedTipsView when the privacy checkbox becomes checked and shows it
 * again when the box is unchecked. This means unchecking shows the warning even before
 * isPrivacyAccepted is called.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.widget.CompoundButton;

class TipsVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final CheckedTipsView tipsView;

    TipsVisibilityListener(CheckedTipsView checkedtipsview) {
        tipsView = checkedtipsview;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag)
            tipsView.tipsLayout.setVisibility(android.view.View.GONE);
        else
            tipsView.tipsLayout.setVisibility(android.view.View.VISIBLE);
    }
}

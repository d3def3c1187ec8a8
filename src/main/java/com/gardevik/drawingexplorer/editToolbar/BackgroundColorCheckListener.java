/*
 * Applies a background-color radio choice to the scene of its GColorSettingView and reports each
 * change to StatsReporter.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevik.drawingexplorer.StatsReporter;

class BackgroundColorCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GColorSettingView settingView;
    final RadioButton radioButton;

    BackgroundColorCheckListener(GColorSettingView settingView, RadioButton radioButton) {
        this.settingView = settingView;
        this.radioButton = radioButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Black is chosen for every id except the watched button's, so that button stands for the
        // non-black background.
        boolean black = checkedId != this.radioButton.getId();
        this.settingView.getScene().setBlackBackground(black);
        StatsReporter.getInstance().report(10240);
    }
}

/*
 * Applies the drawing-color radio choice to the scene of its GColorSettingView and reports each
 * change to StatsReporter.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevik.drawingexplorer.StatsReporter;

class DrawingColorCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GColorSettingView settingView;
    final RadioButton radioButton;

    DrawingColorCheckListener(GColorSettingView settingView, RadioButton radioButton) {
        this.settingView = settingView;
        this.radioButton = radioButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Colorful mode is set for every id except the watched button's, so checking that button
        // turns it off.
        boolean colorful = checkedId != this.radioButton.getId();
        this.settingView.getScene().setColorful2(colorful);
        StatsReporter.getInstance().report(10250);
    }
}

/*
 * Click handler for a color swatch: it asks the GColorButtonsView for the color belonging to the
 * clicked view, hands it to GColorSettingView as the draw color, then reports the pick to
 * StatsReporter.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.StatsReporter;

class ColorPickClickListener implements View.OnClickListener {
    final GColorSettingView settingView;
    final GColorButtonsView buttonsView;

    ColorPickClickListener(GColorSettingView settingView, GColorButtonsView buttonsView) {
        this.settingView = settingView;
        this.buttonsView = buttonsView;
    }

    @Override
    public void onClick(View v) {
        this.settingView.setDrawColor(this.buttonsView.getColor(v));
        StatsReporter.getInstance().report(10230);
    }
}

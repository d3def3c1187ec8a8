/*
 * Switches the settings popup to its color tab, index 1, through selectTab when that tab button is
 * clicked.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class ColorTabClickListener implements View.OnClickListener {
    final SettingPopupWindow popup;

    ColorTabClickListener(SettingPopupWindow settingPopupWindow) {
        this.popup = settingPopupWindow;
    }

    @Override
    public void onClick(View source) {
        popup.selectTab(1);
    }
}

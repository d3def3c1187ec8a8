/*
 * Switches the settings popup to its unit tab, index 2, through selectTab when that tab button is
 * clicked.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class UnitTabClickListener implements View.OnClickListener {
    final SettingPopupWindow popup;

    UnitTabClickListener(SettingPopupWindow settingPopupWindow) {
        this.popup = settingPopupWindow;
    }

    @Override
    public void onClick(View source) {
        popup.selectTab(2);
    }
}

/*
 * Unchecks the tool button that opened a settings popup when that popup closes, which restores the
 * button's transparent background.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.widget.PopupWindow;

class UncheckOnDismissListener implements PopupWindow.OnDismissListener {
    final SettingPopupWindow popup;
    final ToolButton button;

    UncheckOnDismissListener(SettingPopupWindow settingPopupWindow, ToolButton toolButton) {
        this.popup = settingPopupWindow;
        this.button = toolButton;
    }

    @Override
    public void onDismiss() {
        button.setChecked(false);
    }
}

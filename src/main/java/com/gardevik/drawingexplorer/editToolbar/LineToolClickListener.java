/*
 * Handles clicks on the line-drawing button. Clicking it while it is checked resets the current
 * tool. Otherwise, a logged-in user's request goes through GFuncDelegate.checkFuncPermission with
 * a ToolFuncCallback that switches tools, and a logged-out user gets a login dialog.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class LineToolClickListener implements View.OnClickListener {
    final ColorButtonsView toolbar;

    LineToolClickListener(ColorButtonsView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Views that are not HintToggleButton, and buttons with position 0, do nothing at all.
        if (v instanceof HintToggleButton) {
            HintToggleButton toggle = (HintToggleButton) v;
            if (toggle.isChecked()) {
                if (toggle.position != 0) {
                    this.toolbar.scene.getToolManager().resetTool();
                    return;
                }
            }
            if (toggle.position != 0) {
                Context context = this.toolbar.getContext();
                if (GApplication.getInstance().isLoggedIn) {
                    // ToolFuncCallback later reads this same buffer as an integer in its success
                    // case.
                    StringBuffer paramInfo = new StringBuffer();
                    GFuncDelegate.checkFuncPermission(toggle.position, paramInfo, new ToolFuncCallback(this, context, paramInfo, toggle));
                    return;
                }
                AppUtils.showMessageDialog(context, R.string.vipNeedLogin, new LineToolVipLoginDialogListener(this));
            }
        }
    }
}

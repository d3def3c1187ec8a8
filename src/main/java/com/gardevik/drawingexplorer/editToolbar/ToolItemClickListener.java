/*
 * Handles clicks on HintToggleButton items. If the item is currently checked and has a function
 * position, the current tool is reset; if it is unchecked, a permission check starts for that
 * position. Other views and position 0 are ignored.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ToolItemClickListener implements View.OnClickListener {
    final EditToolbar toolbar;

    ToolItemClickListener(EditToolbar host) {
        this.toolbar = host;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof HintToggleButton) {
            final HintToggleButton item = (HintToggleButton) v;
            if (item.isChecked()) {
                if (item.position != 0) {
                    // Stop currently running:
                    toolbar.drawingView.getToolManager().resetTool();
                }
            } else if (item.position != 0) {
                final Context context = toolbar.getContext();
                // Logged-in users get an asynchronous permission check, and its result arrives in
                // ToolItemFuncCallback along with the buffer. Other users see a login prompt whose
                // button opens VipinformationActivity.
                if (GApplication.getInstance().isLoggedIn) {
                    final StringBuffer resultBuffer = new StringBuffer();
                    GFuncDelegate.checkFuncPermission(item.position, resultBuffer, new ToolItemFuncCallback(this, context, resultBuffer, item));
                } else {
                    AppUtils.showMessageDialog(context, R.string.vipNeedLogin, new VipLoginPromptClickListener(this));
                }
            }
        }
    }
}

/*
 * Handles clicks on the layer toolbar's function toggle buttons. A checked button resets the
 * current view's tool. An unchecked one first needs a logged-in user, then runs a permission check
 * whose result arrives in FuncCallback.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class FuncButtonClickListener implements View.OnClickListener {
    final LayerToolbarView toolbar;

    FuncButtonClickListener(LayerToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if(v instanceof HintToggleButton){
            HintToggleButton btn = (HintToggleButton)v;
            // Position 0 is skipped in both states, so such a button never touches the tool
            // manager.
            if(btn.position != 0){
                if(btn.isChecked()){
                    toolbar.currentView.getToolManager().resetTool();
                }else{
                    Context context = toolbar.getContext();
                    if (GApplication.getInstance().isLoggedIn)
                    {
                        StringBuffer buffer = new StringBuffer();
                        // The same buffer goes to the check and to the callback, which parses it
                        // in case 3 to pick the tool.
                        GFuncDelegate.checkFuncPermission(btn.position, buffer, new FuncCallback(this, context, buffer, btn));
                    }
                    else
                    {
                      AppUtils.showMessageDialog(context, R.string.vipNeedLogin, new VipLoginDialogListener(this));
                      return;
                    }
                }
            }
        }
    }
}

/*
 * Handles measurement buttons whose tools need permission. A checked button resets the tool. An
 * unchecked one requires a logged-in user and then runs the permission check, whose result goes to
 * ToolbarFuncCallback along with the buffer, context and button.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class MeasureFuncClickListener implements View.OnClickListener {
    final MeasureToolbarView toolbar;

    MeasureFuncClickListener(MeasureToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
    	if(view instanceof HintToggleButton){
    		HintToggleButton btn = (HintToggleButton)view;
    		if(btn.isChecked()){
    			// Position 0 is skipped in both states.
    			if(btn.position != 0){
		            toolbar.drawingView.getToolManager().resetTool();
    			}
    		}else{
    			if(btn.position != 0){
                    Context context = toolbar.getContext();
                    if (GApplication.getInstance().isLoggedIn)
                    {
                        StringBuffer buffer = new StringBuffer();
                        GFuncDelegate.checkFuncPermission(btn.position, buffer, new ToolbarFuncCallback(this, context, buffer, btn));
                    }
                    else
                    {
                      // Without login, a dialog asks the user to log in, and its button is handled
                      // by HostOpenVipInfoClickListener.
                      AppUtils.showMessageDialog(context, R.string.vipNeedLogin, new HostOpenVipInfoClickListener(this));
                      return;
                    }
    			}
    		}
    	}
    }
}

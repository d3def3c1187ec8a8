/*
 * Toggles measurement tools directly. A checked button resets the tool; an unchecked one switches
 * to the tool at its position, passing the button itself as the only parameter. Position 0 is
 * ignored.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class MeasureClickListener implements View.OnClickListener {
    final MeasureToolbarView toolbar;

    MeasureClickListener(MeasureToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
    	if(view instanceof HintToggleButton){
    		HintToggleButton btn = (HintToggleButton)view;
    		if(btn.isChecked()){
    			if(btn.position != 0){
		            toolbar.drawingView.getToolManager().resetTool();
    			}
    		}else{
    			if(btn.position != 0){
    				Object param[] = {btn};
        			toolbar.drawingView.getToolManager().switchTool(btn.position, param);
    			}
    		}
    	}
    }
}

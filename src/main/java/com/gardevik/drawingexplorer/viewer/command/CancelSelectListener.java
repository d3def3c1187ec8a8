/*
 * Cancel button handler for the layer selection toolbar: it resets the tool manager and applies
 * none of the pending selections.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CancelSelectListener implements View.OnClickListener {
	final LayerSelectTool tool;
	
	CancelSelectListener(LayerSelectTool tool) {
		super();
		this.tool = tool;
	}
	
    @Override
    public void onClick(final View p) {
        this.tool.view.getToolManager().resetTool();
    }
}

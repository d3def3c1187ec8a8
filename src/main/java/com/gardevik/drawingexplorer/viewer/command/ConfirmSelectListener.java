package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.StatsReporter;

import java.util.ArrayList;

/**
 * Applies the layers picked in LayerSelectTool when OK is pressed, then resets the tool.
 */
class ConfirmSelectListener implements View.OnClickListener {
	final LayerSelectTool tool;
	
	ConfirmSelectListener(LayerSelectTool tool) {
		super();
		this.tool = tool;
	}
	
    @Override
    public void onClick(final View p) {
        // With nothing selected, only the reset below runs, so no visibility change and no stats
        // report happen.
        if (this.tool.layerSelections.size() > 0) {
            final ArrayList<Integer> layers = new ArrayList<Integer>();
            for (int i = 0; i < this.tool.layerSelections.size(); ++i) {
                layers.add(this.tool.layerSelections.keyAt(i));
            }
            // isAddMode decides whether the picked layers are turned on or off in the layer panel.
            this.tool.layerPanel.setLayersVisible(layers, this.tool.isAddMode());
            // Removes the highlight polylines that onTouchDown added to the scene for each picked
            // item.
            this.tool.view.getScene().clearSceneItems();
            if (this.tool.isAddMode()) {
                StatsReporter.getInstance().report(10161);
            }
            else {
                StatsReporter.getInstance().report(10151);
            }
        }
        this.tool.view.getToolManager().resetTool();
    }
}

/*
 * A LayerSelectTool variant whose isAddMode returns false; on activation it posts the
 * closeSelectItemLayer prompt and reports code 10150 to StatsReporter.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

public class CloseSelectItemAction extends LayerSelectTool {

    public CloseSelectItemAction() {
        index = 203;
    }

    @Override
    public void activate() {
        super.activate();
        sendCommandMessage(R.string.closeSelectItemLayer);
        StatsReporter.getInstance().report(10150);
    }

    @Override
    protected boolean isAddMode() {
        return false;
    }
}

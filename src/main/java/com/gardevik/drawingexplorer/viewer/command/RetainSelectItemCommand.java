/*
 * Layer selection tool whose isAddMode always returns true; on activation it shows its command
 * prompt and reports an event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

public class RetainSelectItemCommand extends LayerSelectTool {

	public RetainSelectItemCommand() {
		index = 214;
	}
	
	@Override
	public void activate() {
		super.activate();
		sendCommandMessage(R.string.retainSelectItemLayer);
		
		StatsReporter.getInstance().report(10160);
	}
	
	@Override
	protected boolean isAddMode() {
		return true;
	}
}

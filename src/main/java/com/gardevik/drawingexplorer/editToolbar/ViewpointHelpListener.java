/*
 * Shows the viewpoint help text in a message dialog when the help icon is tapped, and passes 10204
 * to StatsReporter.report.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ViewpointHelpListener implements View.OnClickListener {
	final ViewpointLayout owner;

	ViewpointHelpListener(ViewpointLayout layout) {
		owner = layout;
	}

	@Override
	public void onClick(View v) {
		MessageDialog.showMessage(owner.getContext(),
				R.string.viewpointPrompt);
		StatsReporter.getInstance().report(10204);
	}
	

}

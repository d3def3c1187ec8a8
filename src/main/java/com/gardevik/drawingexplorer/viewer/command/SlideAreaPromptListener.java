/*
 * Shows a message dialog with the slide area prompt; its OK button gets a DismissDialogListener
 * that closes that same dialog. Each click builds a new dialog and reports an event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class SlideAreaPromptListener implements View.OnClickListener {
	final MeasureAreaCommand	panel;

	SlideAreaPromptListener(MeasureAreaCommand measureAreaCommand) {
		panel = measureAreaCommand;
	}

	@Override
	public void onClick(View view) {
		MessageDialog messageDialog = new MessageDialog(view.getContext());
		messageDialog.setMessage(R.string.slideArea_prompt);
		messageDialog.setOkListener(new DismissDialogListener(this, messageDialog));
		messageDialog.show();
		StatsReporter.getInstance().report(10095);
	}
}

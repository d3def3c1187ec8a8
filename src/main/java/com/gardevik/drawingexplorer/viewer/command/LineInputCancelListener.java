/*
 * Cancel button handler: hides the soft keyboard, then switches the tool manager to tool 1 with no
 * argument.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class LineInputCancelListener implements View.OnClickListener {
	final LineInputCommand owner;
	
	LineInputCancelListener(LineInputCommand owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideKeyboard();
		owner.view.getToolManager().switchTool(1, null);
	}
}

/*
 * Toggles the line-type checkbox, whose state is later sent as IsOpenLineType.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class CloudSelectorLineTypeClickListener implements View.OnClickListener{
	final CloudFileSelectorDialog dialog;
	CloudSelectorLineTypeClickListener(CloudFileSelectorDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.setLineTypeChecked(!dialog.lineTypeOpened);
	}
}

package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

/**
 * Toggles the line type option each time the row is clicked.
 */
class LineTypeClickListener2 implements View.OnClickListener{
	final CloudFileSelectorDialog dialog;
	LineTypeClickListener2(CloudFileSelectorDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.setLineTypeChecked(!dialog.lineTypeOpened);
	}
}

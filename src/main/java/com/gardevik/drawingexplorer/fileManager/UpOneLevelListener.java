/*
 * The up button delegates to goUpOneLevel(), which refuses to move during a download.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class UpOneLevelListener implements View.OnClickListener{
	final CloudFileSelectorDialog dialog;
	UpOneLevelListener(CloudFileSelectorDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.goUpOneLevel();
	}
}

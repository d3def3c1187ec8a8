/*
 * The close icon dismisses without setting confirmed.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class DoubleViewCloseListener implements View.OnClickListener{
	final DoubleViewSelectDialog dialog;
	DoubleViewCloseListener(DoubleViewSelectDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * The OK button sets confirmed before dismissing, so isConfirmed() reports true.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class DoubleViewOkListener implements View.OnClickListener{
	final DoubleViewSelectDialog dialog;
	DoubleViewOkListener(DoubleViewSelectDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.confirmed=true;
		dialog.dismiss();
	}
}

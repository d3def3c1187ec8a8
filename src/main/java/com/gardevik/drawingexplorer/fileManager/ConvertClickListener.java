/*
 * The convert button sets confirmed before dismissing, so isConfirmed() reports true.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class ConvertClickListener implements View.OnClickListener{
	final DoubleModeDetailDialog dialog;
	ConvertClickListener(DoubleModeDetailDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.confirmed=true;
		dialog.dismiss();
	}
}

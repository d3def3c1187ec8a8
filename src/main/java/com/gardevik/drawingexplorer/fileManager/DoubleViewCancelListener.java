/*
 * The cancel button dismisses without setting confirmed.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class DoubleViewCancelListener implements View.OnClickListener{
	final DoubleViewSelectDialog dialog;
	DoubleViewCancelListener(DoubleViewSelectDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * Dismisses InputDialog when its close image is clicked, without reading the typed text.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

class InputCloseListener implements View.OnClickListener
{
	final InputDialog dialog;
	
	InputCloseListener(InputDialog dialog_)
	{
		dialog = dialog_;
	}
	
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}

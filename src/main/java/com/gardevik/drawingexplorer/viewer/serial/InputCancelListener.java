/*
 * Dismisses InputDialog when its cancel button is clicked, without reading the typed text.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

class InputCancelListener implements View.OnClickListener
{
	final InputDialog dialog;
	
	InputCancelListener(InputDialog dialog_)
	{
		dialog = dialog_;
	}
	
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}

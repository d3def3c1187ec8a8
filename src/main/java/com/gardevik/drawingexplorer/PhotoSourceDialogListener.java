/*
 * Routes the photo source dialog choice: index 0 takes a photo, 1 picks one, and any other index,
 * including cancel at 2, only closes the dialog.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener
{
	final PhotoPopupWindow photoPopup;
	
	PhotoSourceDialogListener(PhotoPopupWindow photoPopup)
	{
		this.photoPopup = photoPopup;
	}
	
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		switch (which)
		{
			case 0 : {photoPopup.takePhoto(); break;}
			case 1 : {photoPopup.pickPhoto(); break;}
			default : break;
		}
	}
}

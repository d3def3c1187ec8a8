/*
 * Dialog button handler that opens an XrefListPopup for the current scene, centred over the main
 * drawing view with no offset.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;
import android.view.Gravity;

import com.gardevik.drawingexplorer.cloud.ui.XrefListPopup;

class ShowPopupOnClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ShowPopupOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		XrefListPopup popup = new XrefListPopup(activity, activity.scene);
		popup.showAtLocation(activity.mainView, Gravity.CENTER, 0, 0);
	}

}

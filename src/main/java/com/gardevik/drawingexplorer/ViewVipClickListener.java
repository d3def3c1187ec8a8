/*
 * Dialog button listener that opens the VIP information activity from the drawing view's context,
 * which is read when the button is clicked.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

 final class ViewVipClickListener implements DialogInterface.OnClickListener {
	final DrawingView view;
	ViewVipClickListener(DrawingView _view) {
		view = _view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(view.getContext(), VipinformationActivity.class);
			view.getContext().startActivity(intent);
	}
}

/*
 * Dialog button handler that finishes the activity whichever button it is attached to.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	FinishOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		activity.finish();
	}

}

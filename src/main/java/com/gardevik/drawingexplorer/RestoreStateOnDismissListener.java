/*
 * After its dialog closes, shows the xref warning unless the activity is already finishing.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class RestoreStateOnDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	RestoreStateOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!activity.isFinishing()) {
			activity.showXrefWarning();
		}
	}

}

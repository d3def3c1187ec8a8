/*
 * Finishes the archive activity when the existing-folder dialog is dismissed, unless one of that
 * dialog's buttons first cleared the shared flags[0].
 */
package com.gardevik.drawingexplorer.jieya;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final JieYaActivity activity;
	final boolean[] flags;

	FinishOnDismissListener(JieYaActivity jieYaActivity, boolean[] flag) {
		activity = jieYaActivity;
		flags = flag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (flags[0]) {
			activity.finish();
		}
	}

}

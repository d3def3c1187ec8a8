/*
 * Finishes the given activity when the sync-all dialog is dismissed in a cancelled state, and
 * keeps it open on any other dismissal. The check is the same as in FinishAfterSelectionListener.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.cloud.ui.SyncAllDialog;

class FinishIfConfirmedListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;
	final SyncAllDialog dialog;

	FinishIfConfirmedListener(MainActivity activity,
							  SyncAllDialog syncDialog) {
		this.activity = activity;
		this.dialog = syncDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog1) {
		if (dialog.isCancelled()) {
			// 退出当前图纸的视图
			activity.finish();
		}
	}

}

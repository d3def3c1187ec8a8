/*
 * Finishes the toolbar listener's activity after the sync-all dialog closes, but only when the
 * dialog reports it was cancelled; any other dismissal leaves the activity open.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.cloud.ui.SyncAllDialog;

class FinishAfterSelectionListener implements
		DialogInterface.OnDismissListener {

	final ToolbarClickListener listener;
	final SyncAllDialog dialog;

	FinishAfterSelectionListener(ToolbarClickListener listener,
			SyncAllDialog syncDialog) {
		this.listener = listener;
		this.dialog = syncDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog1) {
		if (dialog.isCancelled()) {
			// 退出当前图纸的视图
			listener.activity.finish();
		}
	}

}

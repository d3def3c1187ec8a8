/*
 * Sync button of the unsynced-comments prompt: reloads the drawing in the chosen view and, unlike
 * the close button, leaves that view open.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class SyncCommentsOnClickListener implements DialogInterface.OnClickListener {

	final DrawingBroadcastReceiver parent;
	final DrawingView view;

	SyncCommentsOnClickListener(DrawingBroadcastReceiver parent,
			DrawingView tmp) {
		this.parent = parent;
		this.view = tmp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.reloadDrawing();
	}

}

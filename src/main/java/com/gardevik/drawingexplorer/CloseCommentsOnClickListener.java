/*
 * Handles the close button of the unsynced-comments prompt. It tears down one open drawing view
 * and drops it from the activity's list of open views.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class CloseCommentsOnClickListener implements DialogInterface.OnClickListener {

	final DrawingBroadcastReceiver parent;
	final DrawingScene scene;
	final DrawingView view;
	final int index;

	CloseCommentsOnClickListener(DrawingBroadcastReceiver parent,
			DrawingScene scn, DrawingView tmp, int i) {
		this.parent = parent;
		this.scene = scn;
		this.view = tmp;
		this.index = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the same teardown order as the direct close path in DrawingBroadcastReceiver; index
		// was captured when the prompt was built.
		scene.setDrawEnabled(false);
		scene.destroy();
		view.setOnTouchListener(null);
		view.release();
		parent.activity.openViews.remove(index);
	}

}

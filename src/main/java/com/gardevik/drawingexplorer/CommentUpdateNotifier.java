/*
 * Posted by SyncTask to the UI thread to show the comment-needs-update dialog in its view's
 * context.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CommentUpdateNotifier implements Runnable {
	final SyncTask syncTask;
	
	CommentUpdateNotifier(SyncTask h) {
		syncTask = h;
	}
	
	public void run() {
		AppUtils.showMessageDialog(syncTask.view.context,
				R.string.commentNeedUpdate, null);
	}
}

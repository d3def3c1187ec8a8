/*
 * Posted by SyncTask to the UI thread to show a failed sync's message text in a dialog over its
 * view.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ErrorMessageNotifier implements Runnable {
	final SyncTask syncTask;
	final String message;
	
	ErrorMessageNotifier(SyncTask h, String info) {
		syncTask = h;
		message = info;
	}
	
	public void run() {
		AppUtils.showMessageDialog(syncTask.view.context, message, null);
	}
}

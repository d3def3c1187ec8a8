/*
 * Posted by SyncTask after a successful share change; shows a short toast whose text depends on
 * whether the drawing is now shared or unshared.
 */
package com.gardevik.drawingexplorer;

import android.widget.Toast;

class SharedStateToast implements Runnable {
	final SyncTask syncTask;
	final boolean shared;
	
	SharedStateToast(SyncTask h, boolean newShared) {
		syncTask = h;
		shared = newShared;
	}
	
	public void run() {
		int tip = R.string.successInSetSharedState;
		if (!shared) {
			tip = R.string.successInCancelSharedState;
		}
		Toast.makeText(syncTask.view.context, 
				tip,
				Toast.LENGTH_SHORT).show();
	}
}

/*
 * Background Runnable that flips the open cloud drawing's shared state: it requests the opposite
 * of the scene's flag, then posts exactly one of three Runnables to the view's UI handler to
 * report the result.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.CloudResult;

class SyncTask implements Runnable {

	final DrawingView view;
	
	SyncTask(DrawingView h) {
		view = h;
	}
	
	@Override
	public void run() {
		DrawingScene scene = (DrawingScene) view.getScene();
		
		boolean newShared = !scene.isShared();
		
		StringBuffer recordstr = new StringBuffer();
		CloudResult res = CloudFileManager.getInstance().downloadWithFlag(scene.getCloudFileId(),
				scene.getShareKey(), newShared, recordstr);
		
		if (res.success) {
			scene.openAsset(recordstr.toString());
			
			boolean needAlert = false;
			
			// No member entry for the current user means the records are not saved and the
			// comment-update notice is shown instead.
			if (scene.updateMemberShared(newShared) == false) {
				needAlert = true;
			}
			
			if (needAlert) {
				view.uiHandler.post(new CommentUpdateNotifier(this));
			} else {
				scene.saveCloudRecords();
				
				view.uiHandler.post(new SharedStateToast(this, newShared));
			}
		} else {
			String info = res.detail;
			
			// A message of "1" marks the view busy and swaps in the log-in text.
			if (view.isTrueFlag(res.message)) {
				view.busy = true;
				info = view.context.getString(R.string.doLoginAfterCloseDrawing);
			}
			
			view.uiHandler.post(new ErrorMessageNotifier(this, info));
		}
	}
}

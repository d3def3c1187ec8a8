/*
 * Background job started by LayerSelectTool.activate: it rebuilds the scene's line box tree, then
 * dismisses the progress dialog shown meanwhile.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;

class SnapLoadTask implements Runnable {
	final ProgressDialog dialog;
	final LayerSelectTool tool;
	
	SnapLoadTask(LayerSelectTool tool, final ProgressDialog dialog) {
		this.tool = tool;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		this.tool.view.getScene().rebuildLineBoxTree();
		this.dialog.dismiss();
	}
}

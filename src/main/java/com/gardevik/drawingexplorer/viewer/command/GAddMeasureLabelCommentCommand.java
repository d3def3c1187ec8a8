/*
 * Adds a snapping step to label commands. If the scene needs its line box tree, Initial shows a
 * progress dialog, rebuilds the tree on a new thread and dismisses the dialog when the rebuild
 * returns.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;

import com.gardevik.drawingexplorer.R;

public class GAddMeasureLabelCommentCommand extends GAddLabelCommentCommand{
    @Override
	public void Initial()
	{
		super.Initial();
		if(view.getScene().needsLineBoxTree())
		{
		    final ProgressDialog dlg = ProgressDialog.show(view.getContext(), "",
					view.getContext().getString(R.string.open_snap), false);
		    // Neither back nor outside touches close the dialog, so it stays until the thread
		    // dismisses it.
		    dlg.setCancelable(false);
		    dlg.setCanceledOnTouchOutside(false);
		    Thread thread = new Thread(	new Runnable() {

				@Override
				public void run() {
					view.getScene().rebuildLineBoxTree();
					dlg.dismiss();
				}
		    });

			thread.start();
		}
	}
}

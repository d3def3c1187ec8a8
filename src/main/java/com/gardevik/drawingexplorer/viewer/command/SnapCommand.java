/*
 * On activation, rebuilds the scene's line box tree on a new thread when the scene reports it is
 * needed, behind a progress dialog that neither back nor an outside touch can cancel.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;

import com.gardevik.drawingexplorer.R;

public class SnapCommand extends ViewTool {
	@Override
	public void activate() {
		super.activate();

		if (view.getScene().needsLineBoxTree()) {
			final ProgressDialog pd = ProgressDialog.show(view.getContext(),
					"", view.getContext().getString(R.string.open_snap), false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			
			Thread thread = new Thread(new SnapCommandLoadTask(this, pd));
			thread.start();
		}
	}
}

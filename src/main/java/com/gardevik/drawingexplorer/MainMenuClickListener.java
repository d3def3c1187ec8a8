/*
 * Handles each main menu button by view id: orientation toggle, zoom to extents, clear comments
 * after confirmation, show or hide comments, and regenerate. Each handled action ends by
 * dismissing the popup.
 */
package com.gardevik.drawingexplorer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class MainMenuClickListener implements View.OnClickListener {
	final MainMenuPopup menu;
	MainMenuClickListener(MainMenuPopup popup) {
		menu = popup;
	}
	@Override
	public void onClick(View v) {
		DrawingScene canvas = (DrawingScene) menu.canvasView.getScene();
		switch (v.getId()) {
		case R.id.btnConverScreenOri:
			((MainActivity)menu.context).toggleOrientation();
			break;
		case R.id.btnZoomAll:
			canvas.zoomToExtents();
			canvas.markDirty();
			menu.canvasView.getToolManager().resetTool();
			StatsReporter.getInstance().report(10300);
			break;
		case R.id.btnClearComments:
			MessageDialog.showConfirm(menu.contentView.getContext(),
					R.string.ConfiremClearItems, new ClearCommentsClickListener(this, canvas), null);
			break;
		case R.id.btnShowOrHideComments:
			// With no layer, a toast is shown and the early return leaves the popup open.
			if (!canvas.hasLayer()) {
				Toast.makeText(menu.context, R.string.noCommentInCurrentLayout, Toast.LENGTH_SHORT).show();
				return;
			}
			boolean state = canvas.isLayerReady();
			// Flips the layer state, then refreshes the menu button so its icon and text match the
			// new state.
			canvas.setLayerState(!state);
			menu.updateCommentsButton();
			menu.canvasView.getToolManager().resetTool();
			StatsReporter.getInstance().report(10310);
			break;
		case R.id.btnRegen:
			StatsReporter.getInstance().report(10330);
			menu.canvasView.getToolManager().resetTool();
			// This progress dialog cannot be cancelled and stays up until RegenRunnable dismisses
			// it once regeneration finishes on the new thread.
			ProgressDialog progressWait = ProgressDialog.show(menu.context,
					"", menu.context.getString(R.string.beginRegen), false);// 等待
			progressWait.setCancelable(false);
			progressWait.setCanceledOnTouchOutside(false);
			new Thread(new RegenRunnable(this, progressWait)).start();

			break;
		default:
			// Unknown ids also return early, leaving the popup open.
			return;
		}
		menu.dismiss();
	}
}

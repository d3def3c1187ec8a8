package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;

/**
 * Removes a placed dimension before switching to command 1; before End, measureObject is null and
 * only the switch happens.
 */
class CancelPolylineListener implements View.OnClickListener {
	final PolylineLengthCommand	parent;

	CancelPolylineListener(PolylineLengthCommand parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		DrawingScene scene = ((DrawingScene) parent.view.getScene());

		if (parent.measureObject != null) {
			scene.renderScene().removeItem(parent.measureObject);
		}
		parent.view.getCommandManager().startCommand(1, (Object[]) null);
	}
}

/*
 * Handles the toolbar's cancel button. It removes the dimension entity from the render scene if
 * startMeasure created one, then switches tool through the tool manager.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;

class CancelPolylineListener implements View.OnClickListener {
	final PolylineLengthCommand	parent;

	CancelPolylineListener(PolylineLengthCommand parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		DrawingScene scene = ((DrawingScene) parent.view.getScene());

		if (parent.measureObject != null) {
			scene.renderScene().removeEntity(parent.measureObject);
		}
		parent.view.getToolManager().switchTool(1, (Object[]) null);
	}
}

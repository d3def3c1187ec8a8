/*
 * Ortho checkbox handler: flips the owner's ortho flag. Once a start point exists (step 1), it
 * clears the scene items and redraws the preview, so the shown line and length follow the new
 * mode.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.StatsReporter;

class OrthoToggleListener implements View.OnClickListener {
	final LineInputCommand owner;
	
	OrthoToggleListener(LineInputCommand owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.orthoEnabled = !owner.orthoEnabled;
		if (owner.step == 1) {
			DrawingScene scene = (DrawingScene)owner.view.getScene();
			scene.clearSceneItems();
			owner.updatePreview();
		}
		StatsReporter.getInstance().report(10001);
	}
}

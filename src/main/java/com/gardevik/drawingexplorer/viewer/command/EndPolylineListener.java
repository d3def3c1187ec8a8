/*
 * Handles the toolbar's end button: once the chain holds at least two points, it places the
 * dimension and switches the toolbar to a copy-only state.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;
import android.widget.Button;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;

class EndPolylineListener implements View.OnClickListener {
	final PolylineLengthCommand	parent;
	final Button	endButton;
	final Button	backButton;
	final Button	cancelButton;
	final Button	copyButton;

	EndPolylineListener(PolylineLengthCommand parent, Button endButton, Button backButton,
	        Button cancelButton, Button copyButton) {
		this.parent = parent;
		this.endButton = endButton;
		this.backButton = backButton;
		this.cancelButton = cancelButton;
		this.copyButton = copyButton;
	}

	@Override
	public void onClick(View view) {
		// startMeasure runs only at step 0 and returns false with fewer than two points, leaving
		// everything unchanged; on success step becomes 1, so the command's next touch up saves
		// and finishes.
		if (parent.step == 0 && parent.startMeasure()) {
			endButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.VISIBLE);
			DrawingScene scene = (DrawingScene) parent.view.getScene();
			scene.clearSceneItems();

			parent.step++;
			parent.sendCommandMessage(R.string.polylineLength_command_step2);
		}
	}
}

/*
 * Turns the typed value into the end point of the owner's line and commits it. Input is rejected
 * when it is empty, a lone minus, not a number, below 0.0001 in size or above one million.
 * Otherwise it is divided by the view scale into drawing units and laid along the direction from
 * the start point to the cursor, or to the cursor's ortho projection.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class InputLengthClickListener implements View.OnClickListener {
	final LineInputCommand owner;
	
	InputLengthClickListener(LineInputCommand owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		StatsReporter.getInstance().report(10002);
		
		String lengthStr = owner.lengthInput.getText().toString().trim();
		
		if (lengthStr.length() == 0 || lengthStr.equals("-")) {
			return;
		}
		
		double lengthMm;
		try {
			lengthMm = Double.parseDouble(lengthStr);
		} catch (NumberFormatException e) {
			return;
		}
		if (Math.abs(lengthMm) < 0.0001) {
			MessageDialog.showMessage(owner.view.getContext(), R.string.twoPointsAreTooClose);
			return;
		}
		
		if (Math.abs(lengthMm) > 1000000) {
			String message = String.format(owner.view.getContext().getString(R.string.lineLengthIsTooLong),
					1000000);
			MessageDialog.showMessage(owner.view.getContext(), message);
			return;
		}
		
		DrawingScene scene = (DrawingScene)owner.view.getScene();
		// Example: a typed 500 at a view scale of 2 gives 250 drawing units from the start point.
		double lengthDwg = lengthMm / scene.renderScene().getViewScale();
		
		GVector2d mouseDirection = new GVector2d(owner.cursorPoint);
		if (owner.orthoEnabled) {
			mouseDirection = owner.orthoPoint(mouseDirection);
		}
		
		GVector2d direct = mouseDirection.sub(owner.startPoint);
		direct.normal();
		
		// A negative value flips the unit direction, placing the end point on the opposite side of
		// the start.
		direct = direct.mul(lengthDwg);
		
		GVector2d p = owner.startPoint.add(direct);
		
		if (owner.startPoint.isEqualTo(p, 0.0001)) {
			MessageDialog.showMessage(owner.view.getContext(), R.string.twoPointsAreTooClose);
			return;
		}

		owner.commitLine(p);
	}
}

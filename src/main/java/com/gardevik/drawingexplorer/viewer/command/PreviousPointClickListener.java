/*
 * Sends the toolbar's back button to undoLastPoint, which ignores taps outside step 0.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class PreviousPointClickListener implements View.OnClickListener{
	final MeasureAreaCommand owner;
	PreviousPointClickListener(MeasureAreaCommand owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.undoLastPoint();
	}
}

/*
 * Forwards the toolbar's back button to removeLastPoint, which ignores the click unless step is 0
 * and the chain has points.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class BackToPreviousPointListener implements View.OnClickListener {
	final PolylineLengthCommand	parent;
	BackToPreviousPointListener(PolylineLengthCommand parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		parent.removeLastPoint();
	}
}

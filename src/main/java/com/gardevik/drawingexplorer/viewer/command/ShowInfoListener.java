/*
 * Opens the side area dialog for the parent's measured chain. The length, scale and closed flag
 * are fixed when the listener is created; points, arcs and the rotation are read from the parent
 * at click time.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.StatsReporter;

class ShowInfoListener implements View.OnClickListener {
	final double length;
	final float	 scale;
	final boolean	 closed;
	final MeasureAreaCommand	parent;

	ShowInfoListener(MeasureAreaCommand parent, double length, float scale, boolean closed) {
		this.parent = parent;
		this.length = length;
		this.scale = scale;
		this.closed = closed;
	}

	@Override
	public void onClick(View view) {

		// The callback does nothing, so the dialog below does not depend on the permission result.
		GFuncDelegate.checkFuncPermission(292, new StringBuffer(), new NoOpCallback(this));

		double rotation = parent.view.getScene().getRotateAngle2();
		SideAreaDialog sideAreaDialog = new SideAreaDialog(view.getContext());
		sideAreaDialog.setData(parent.points, parent.arcs, length, rotation, scale, closed);
		sideAreaDialog.show();
		StatsReporter.getInstance().report(10094);
	}
}

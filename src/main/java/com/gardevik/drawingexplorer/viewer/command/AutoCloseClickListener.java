/*
 * Lets the toolbar close an outline still being drawn in step 0 by joining its last point to the
 * first, then moves the command to its result step.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class AutoCloseClickListener implements View.OnClickListener{
	final MeasureAreaCommand owner;
	AutoCloseClickListener(MeasureAreaCommand owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.step==0){
			int pointCount=owner.points.size();
			if(pointCount>=2){
				// Two points are accepted only when the segment between them is an arc.
				if(pointCount!=2 || owner.arcs.get(0)!=null){
					boolean isSuccess=owner.closePolygon(false);
					// closePolygon(false) appended a copy of the first point; undoLastPoint
					// removes it because that closing segment never has an arc.
					if(!isSuccess){
						owner.undoLastPoint();
					}else{
						owner.goToStep2();
					}					
				}
			}
		}
	}
}

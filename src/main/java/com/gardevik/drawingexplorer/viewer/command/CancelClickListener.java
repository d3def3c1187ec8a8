/*
 * Abandons area measuring by removing the measured area shape from the render scene, when one was
 * added, and then switching the tool manager to tool 1.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;

class CancelClickListener implements View.OnClickListener{
	final MeasureAreaCommand owner;
	CancelClickListener(MeasureAreaCommand owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		DrawingScene scene=(DrawingScene) owner.view.getScene();
		if(owner.areaShape!=null)
			scene.renderScene().removeEntity(owner.areaShape);
		owner.view.getToolManager().switchTool(1, (Object[]) null);	
	}
	

}

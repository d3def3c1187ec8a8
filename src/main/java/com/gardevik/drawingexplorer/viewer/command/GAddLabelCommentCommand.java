/*
 * Base for tap-driven comment commands that lets the user pan and zoom while the command runs.
 * Zoom clears any selection and rescales, and scroll moves the view. Both only set a flag, so the
 * scene is marked dirty once on touch-up rather than on every gesture event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.GImageItem;
import com.gardevik.drawingexplorer.viewer.drawing.GSelectSet;
import com.gardevik.drawingexplorer.viewer.engine.GCommand;

public class GAddLabelCommentCommand extends GCommand{
	
	/**
	 * Set by zoom or scroll, and cleared on touch-up after markDirty.
	 */
	private boolean needUpdateScene = false;
	protected GImageItem drawingItem;
	
	@Override
	public void DoZoom(float scaleFactor, int nScreenX,int nScreenY)
	{
		GDrawingScene drawingscene = (GDrawingScene)view.getScene();
		GSelectSet selSet = drawingscene.selSet();	
		// The clear is wrapped in beginUpdate and endUpdate, and skipped when the set is already
		// empty.
		selSet.beginUpdate();
		if(selSet.count() >0)
			selSet.clear();
		selSet.endUpdate();
		drawingscene.scale(scaleFactor, nScreenX, nScreenY);		
		needUpdateScene = true;		
	}
	
	@Override
	public void DoScroll(int nOldScreenX, int nOldScreenY, int nNewScreenX, int nNewScreenY)
	{		
		GDrawingScene drawingscene = (GDrawingScene)view.getScene();
		drawingscene.move(nOldScreenX, nOldScreenY, nNewScreenX, nNewScreenY);
		needUpdateScene = true;		
	}
	
	@Override
	public void DoTouchUp()
	{
		if(needUpdateScene == true)
		{
			view.getScene().markDirty();
			needUpdateScene = false;
		}	
	}
}

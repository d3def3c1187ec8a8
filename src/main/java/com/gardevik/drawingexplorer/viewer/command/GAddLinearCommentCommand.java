/*
 * Base for drag-drawn comments. Touch-down records the world start point and asks the subclass for
 * a new item. Scroll steps past a small threshold let the subclass update the item and refresh the
 * preview. Touch-up stores the item. Subclasses supply only CreateDrawingitem and
 * UpdateDrawingitem, and drawingscene is set in Initial, which must run before any touch.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GCommand;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public abstract class GAddLinearCommentCommand extends GCommand{
	protected GDrawingScene drawingscene = null;
	private GBaseDrawingItem drawingitem = null;
	private GVector2d startPt = null;
	private GVector2d curPt = null;
	/**
	 * Stays null until a counted scroll yields a preview, so a touch with no real movement adds no
	 * comment.
	 */
	private GBaseSceneObj sceneobj;
	
	private int oldX,oldY;
	
	public abstract GBaseDrawingItem CreateDrawingitem(GVector2d pt);	
	public abstract void UpdateDrawingitem(GBaseDrawingItem drawingitem,GVector2d startPt,GVector2d curPt);
	
	public GAddLinearCommentCommand()
	{
		super();
	}
	
	@Override
	public void Initial()
	{
		super.Initial();
		drawingscene = (GDrawingScene)view.getScene();
	}
	
	@Override
	public void DoTouchDown(int nSceenX, int nSceenY)
	{
		startPt = drawingscene.screenToWorldPoint(nSceenX, nSceenY);
		drawingitem = CreateDrawingitem(startPt);
		// Reset on each touch-down so a scene object from the previous drag is not saved with this
		// one.
		sceneobj = null;
		oldX = nSceenX;
		oldY = nSceenY;
	}
	
	@Override
	public void DoScroll(int nOldScreenX, int nOldScreenY, int nNewScreenX, int nNewScreenY)
	{
		int disX = nNewScreenX - oldX;
		int disY = nNewScreenY - oldY;
		// oldX and oldY advance only when a step counts, so slow small steps add up. A move of
		// (3,2) gives 13 and counts. A move of (3,1) gives 10 and does not.
		if(disX * disX + disY * disY > 10){ //only update the drawing item once the squared move distance exceeds 10
			curPt= drawingscene.screenToWorldPoint(nNewScreenX,nNewScreenY);
			UpdateDrawingitem(drawingitem,startPt,curPt);		
			sceneobj = drawingitem.getSceneObj();
			if(sceneobj != null)
			{
				drawingscene.replaceSceneItem(sceneobj);
			}	
			
			oldX = nNewScreenX;
			oldY = nNewScreenY;
		}
	}
	
	@Override
	public void DoTouchUp()
	{
		super.DoTouchUp();
		// Only drags that produced a preview are stored. The preview is then cleared from the
		// scene.
		if(sceneobj != null)
		{
			drawingscene.getCommentManager().addComment(drawingitem);
			drawingscene.clearSceneItems();
			notifyCommentAdd();
		}				
		// Unless locked, the command finishes after one shape; when locked it stays for another
		// drag.
		if(!isLocked())
		{
			currentState = csFinish;
		}		
	}	
}

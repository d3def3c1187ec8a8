/*
 * Two-tap command that measures a length. Each tap snaps to a feature point within 30 dip. The
 * first tap sets the start point and shows a preview. The second sets the end point, stores the
 * comment, clears the preview and runs command 1 with the item as its only parameter.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GLengthCommentItem;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddLengthCommentCommand extends GAddMeasureLabelCommentCommand{
	
	private GLengthCommentItem drawingitem;
	private int step =0 ;
	
	public GAddLengthCommentCommand()
	{
		super();
		this.type = 8;
		drawingItem = null;
	}
	
	@Override
	public void Initial()
	{	
		super.Initial();
		notifyCmdMassageChanged(R.string.length_command_step1);
	}
	
	@Override
	public void DoSingleTap(int nScreenX,int nScreenY)
	{
		GDrawingScene drawingscene = (GDrawingScene)view.getScene();
		GVector2d pos = drawingscene.screenToWorldPoint(nScreenX, nScreenY);
		
		//进行特征点匹配
		int radius = GScreenAdapter.instance().dip2px(30);
		// Snapping applies to both taps, so either end can lock onto drawing geometry. A feature
		// type of zero keeps the tapped point.
		GFeaturePoint featurePoint = drawingscene.getFeaturePointAtScreen(nScreenX, nScreenY, radius);
		if(featurePoint.type !=0)	//找到特征点
		{
			pos.set(featurePoint.x, featurePoint.y);
		}			
		
		if(step == 0)
		{
			drawingitem = new GLengthCommentItem();
			drawingitem.setLineWidth((short)2);
			drawingitem.setColor(drawingscene.getCommentColor());
			drawingitem.setStartPt(pos);
			
			// The preview is shown only if the item already yields a scene object from its start
			// point alone.
			GBaseSceneObj sceneobj = drawingitem.getSceneObj();	
			if(sceneobj != null)
			{
				drawingscene.replaceSceneItem(sceneobj);
			}
			step++;
			notifyCmdMassageChanged(R.string.length_command_step2);
		}
		else if(step ==1)
		{
			drawingitem.setEndPt(pos);
			
			drawingscene.getCommentManager().addComment(drawingitem);
			// Preview items are cleared before the follow-up command runs; that command receives
			// the new item.
			drawingscene.clearSceneItems();
			Object[] params = {drawingitem};
			view.getCommandCenter().executeCommand(1, params);
			notifyCommentAdd();
		}
	}
}

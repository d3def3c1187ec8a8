/*
 * Places a coordinate label in two touches. The first touch snaps to a nearby feature point,
 * creates a CoordinateDimension there and marks the spot with a sprite. The second touch sets the
 * label's end and height and stores the start point converted to model coordinates. It then adds
 * the label to the render scene and resets the tool. onTouchDown and onTouchUp share the step
 * counter, so either event can advance it. onTap only highlights feature points while step is 0,
 * and a UCS selection panel stays open from activate until finish.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.CoordinateDimension;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.ImageSprite;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class CoordinateCommand extends SnapCommand {
	/**
	 * 0 while waiting for the start point and 1 while waiting for the end point; no other value is
	 * handled.
	 */
	private int step;
	private CoordinateDimension coordinateMark;	
	private UcsSelectPanel hint;
	
	public CoordinateCommand(){
		index = 9;
		step = 0;
		hoverEntity = null;
	}
	
	@Override
	public void activate(){
		super.activate();
		this.sendCommandMessage(R.string.coord_command_step1);
		
		// The UCS panel is shown only when the scene reports at least one UCS, so finish must
		// tolerate a null hint.
		if(view.getScene().getUCSCount2() > 0) {
			int currentUcsIndex = view.getScene().getCurrentUCSIndex();
			hint = new UcsSelectPanel(this, view.getContext(), currentUcsIndex);
			hint.show();
		}
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d pt = scene.screenToWorldPoint(x, y);
		if (step == 0) {
			// Touch-down snapping searches a 20 dp screen radius around the raw pixel, wider than
			// the 10 dp world-point search used on touch-up and tap.
			int radiusModel=DisplayScale.getInstance().dpToPx(20);
			GFeaturePoint feaPt = scene.getFeaturePointAtScreen(x, y, radiusModel);
			// Type 0 means no feature was found, so the unsnapped world point is kept.
			if (feaPt.type != 0) 
				pt.set(feaPt.x, feaPt.y);
			coordinateMark = new CoordinateDimension();
			coordinateMark.setStyle(scene.renderScene().getBackgroundColor());
			coordinateMark.setStartPoint(pt);
			coordinateMark.setRotation(scene.getRotateAngle2());
			// replaceSceneItem leaves this sprite as the only temporary start marker, even if step
			// 0 runs again.
			scene.replaceSceneItem(new ImageSprite(5, pt, 16, 16));
			step++;
			if (view.isCursorActive()) 
				sendCommandMessage(R.string.coord_command_mouse_step2);
			else 
				sendCommandMessage(R.string.coord_command_step2);
		} else if (step == 1) {
			// The height is 30 dp scaled into drawing units. For example, if dpToPx(30) gives 90
			// and the scale ratio is 0.5, the height is 45.
			float length = scene.getScaleRatio() * DisplayScale.getInstance().dpToPx(30);
			coordinateMark.setHeightAndEnd(length, pt);
			
			GVector2d startPoint = coordinateMark.getStartPoint();
			GVector2d center = scene.getCurrentCenter();
			// The start point is offset by the current centre before the UCS-to-model conversion,
			// so the stored coordinate follows the scene's view origin.
			GVector2d point = scene.ucsToModelPoint(startPoint.x + center.x, startPoint.y + center.y);
			coordinateMark.setCoordinate(point);
			scene.renderScene().addEntity(coordinateMark);
			requestComment();
			// Resetting the tool ends the command, so step is not reset here.
			view.getToolManager().resetTool();
			StatsReporter.getInstance().report(10124);
		}
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		DrawingScene scene = (DrawingScene)this.view.getScene();
		GVector2d pt = scene.screenToWorldPoint(x, y);
		if (step == 0) {
			int radiusModel=DisplayScale.getInstance().dpToPx(10);
			// Unlike touch-down, this converts to world coordinates first and searches with arcs
			// included.
			GFeaturePoint feaPt=scene.getFeaturePointWithArc((float)pt.x, (float)pt.y, radiusModel);
			if(feaPt.type!=0)
				pt.set(feaPt.x, feaPt.y);
			coordinateMark = new CoordinateDimension();
			coordinateMark.setStyle(scene.renderScene().getBackgroundColor());
			coordinateMark.setStartPoint(pt);
			coordinateMark.setRotation(scene.getRotateAngle2());
			scene.replaceSceneItem(new ImageSprite(5, pt, 16, 16));
			step ++;
			sendCommandMessage(R.string.coord_command_mouse_step2);
		} else if (step == 1) {
			float length = scene.getScaleRatio() * DisplayScale.getInstance().dpToPx(30);
			coordinateMark.setHeightAndEnd(length, pt);
			
			GVector2d startPoint = coordinateMark.getStartPoint();
			GVector2d center = scene.getCurrentCenter();
			GVector2d point = scene.ucsToModelPoint(startPoint.x + center.x, startPoint.y + center.y);
			coordinateMark.setCoordinate(point);
			scene.renderScene().addEntity(coordinateMark);
			requestComment();
			view.getToolManager().resetTool();
			StatsReporter.getInstance().report(10124);
		}
	}
	
	@Override
	public boolean supportsMultiTouch() {
		return true;
	}
	@Override
	public void finish() {
		if(hint != null) 
			hint.hide();
		super.finish();
	}
	
	
	/**
	 * The highlight from the most recent tap; it is replaced on every tap during step 0.
	 */
	private Shape2D hoverEntity;
		
	@Override
	public void onTap(int x,int y){
		if(step == 0){
			DrawingScene scene=(DrawingScene)this.view.getScene();
			// The previous highlight is removed first, so at most one highlight is shown.
			if(this.hoverEntity!=null){
		        scene.removeSceneItem(this.hoverEntity);
		        this.hoverEntity=null;
		    }
	        
			GVector2d pt=scene.screenToWorldPoint(x, y);
			int radius=DisplayScale.getInstance().dpToPx(10);
			GFeaturePoint featurePoint=scene.getFeaturePointWithArc((float)pt.x, (float)pt.y, radius);
			
	        this.hoverEntity=createFeatureShape(featurePoint);
	        if(this.hoverEntity!=null){
	        	// A missing feature shape leaves no highlight, because createFeatureShape may
	        	// return null.
	        	this.hoverEntity.setColor(new ShapeColor(55295));
	            scene.addSceneItem(this.hoverEntity);
	        }
		}
	}
	@Override
	public void onStart() {
		if(step == 0){
			sendCommandMessage(R.string.coord_command_mouse_step1);
		}else{
			sendCommandMessage(R.string.coord_command_mouse_step2);
		}
		StatsReporter.getInstance().report(10121);
	}
	
}

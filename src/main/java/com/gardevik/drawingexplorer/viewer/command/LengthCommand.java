/*
 * Measures a distance with two picks on a comment entity. The first pick sets the entity's start
 * point and shows it as a preview item. The second sets its end, adds it to the render scene,
 * clears the preview and switches to tool 1 with the entity as argument. step (0, then 1) and
 * firstPoint carry state between picks, so the second snap can use the first point. Touch-down
 * snaps within 30 dp, while touch-up and tap use 10 dp with arc-aware lookups.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.CommentEntity;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class LengthCommand extends SnapCommand {
	private GVector2d firstPoint;
	private CommentEntity pendingLine;
	/**
	 * 0 before the first point is set and 1 afterwards; nothing in this class moves it back to 0.
	 */
	private int step;
	/**
	 * The feature highlight from the last tap, kept so the next tap can remove it before drawing a
	 * new one.
	 */
	private Shape2D hoverHighlight;
	
	public LengthCommand() {
		index = 8;
		step = 0;
		selectedText = null;

		firstPoint = new GVector2d();
	}
	
	@Override
	public void activate() {
		super.activate();
		sendCommandMessage(R.string.length_command_step1);
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		int snapRadius = DisplayScale.getInstance().dpToPx(30.0F);
		if (step == 0) {
			GFeaturePoint fp = scene.getFeaturePointAt((float)p.x, (float)p.y, snapRadius);
			// Only a non-zero feature type replaces the touch point with the feature's
			// coordinates; otherwise the raw point is used.
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}
			
			pendingLine = new CommentEntity();
			pendingLine.setStyle(scene.renderScene().getBackgroundColor());
			// The entity copies the render scene's current view scale and the scene rotation at
			// the moment the first point is picked.
			float scale = scene.renderScene().getViewScale();
			pendingLine.setScale(scale);
			pendingLine.setRotation(scene.getRotateAngle2());
			pendingLine.setStartPoint(p);
			firstPoint.set(p);
			
			SceneElement node = pendingLine.getRenderNode();
			
			if (node != null) {
				scene.replaceSceneItem(node);
			}
			
			++step;
			// The prompt for the second pick depends on whether the view's cursor is active.
			if (view.isCursorActive()) {
				sendCommandMessage(R.string.length_command_mouse_step2);
			} else {
				sendCommandMessage(R.string.length_command_step2);
			}
		}
		else if (step == 1) {
			GFeaturePoint fp = scene.getFeaturePointAtWithPrePoint((float)p.x, (float)p.y, snapRadius, (float)firstPoint.x, (float)firstPoint.y);
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}
			
			// A second point within 0.00001 of the first is ignored and step stays 1, so the user
			// can simply pick again.
			if (firstPoint.isEqualTo(p, 0.00001)) {
				return;
			}

			pendingLine.setEndPoint(p);
			scene.renderScene().addEntity(pendingLine);
			scene.clearSceneItems();

			Object[] objs = {
					pendingLine
			};
			view.getToolManager().switchTool(1, objs);
			
			requestComment();

			StatsReporter.getInstance().report(10074);
		}
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		int snapRadius = DisplayScale.getInstance().dpToPx(10.0F);
		
		if (step == 0) {
			// Touch-up repeats the touch-down steps with a 10 dp radius and arc-aware lookups, and
			// always sends the cursor prompt for the second pick.
			GFeaturePoint fp = scene.getFeaturePointWithArc((float)p.x, (float)p.y, snapRadius);
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}
			
			pendingLine = new CommentEntity();
			pendingLine.setStyle(scene.renderScene().getBackgroundColor());
			float scale = scene.renderScene().getViewScale();
			pendingLine.setScale(scale);
			pendingLine.setRotation(scene.getRotateAngle2());
			pendingLine.setStartPoint(p);
			firstPoint.set(p);
			
			SceneElement node = pendingLine.getRenderNode();
			if (node != null) {
				scene.replaceSceneItem(node);
			}
			
			++step;
			
			sendCommandMessage(R.string.length_command_mouse_step2);
		}
		else if (step == 1) {
			GFeaturePoint fp = scene.getFeaturePointWithArcAndPrePoint((float)p.x, (float)p.y, snapRadius, (float)firstPoint.x, (float)firstPoint.y);
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}
			
			if (firstPoint.isEqualTo(p, 0.00001)) {
				return;
			}

			pendingLine.setEndPoint(p);
			scene.renderScene().addEntity(pendingLine);
			scene.clearSceneItems();

			Object[] objs = {
					pendingLine
			};
			view.getToolManager().switchTool(1, objs);
			
			requestComment();

			StatsReporter.getInstance().report(10074);
		}
	}
	
	@Override
	public boolean supportsMultiTouch() {
		return true;
	}
	
	@Override
	public void onTap(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		
		if (hoverHighlight != null) {
			scene.removeSceneItem(hoverHighlight);
			hoverHighlight = null;
		}
		
		int snapRadius = DisplayScale.getInstance().dpToPx(10.0F);
		GVector2d p = scene.screenToWorldPoint(x, y);
		GFeaturePoint fp;
		
		if (step == 0) {
			fp = scene.getFeaturePointWithArc((float)p.x, (float)p.y, snapRadius);
		}
		else {
			fp = scene.getFeaturePointWithArcAndPrePoint((float)p.x, (float)p.y, snapRadius, (float)firstPoint.x, (float)firstPoint.y);
		}
		
		// Unlike the touch handlers, a tap moves no point; the feature is only highlighted, and
		// nothing is added when createFeatureShape returns null.
		hoverHighlight = createFeatureShape(fp);
		if (hoverHighlight != null) {
			hoverHighlight.setColor(new ShapeColor(0x00D7FF));
			scene.addSceneItem(hoverHighlight);
		}
	}
	
	@Override
	public void onStart() {
		if (step == 0) {
			sendCommandMessage(R.string.length_command_mouse_step1);
		}
		else {
			sendCommandMessage(R.string.length_command_mouse_step2);
		}
		
		StatsReporter.getInstance().report(10071);
	}
}

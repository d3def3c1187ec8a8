/*
 * Places a radius dimension on an arc. The first touch up on an arc within 5 dp creates a
 * RadiusDimension; later taps move its anchor, and the next touch up saves the document and leaves
 * the tool. While no arc is chosen, onTap draws a square marker over an arc under the cursor. step
 * holds the phase.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.RadiusDimension;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.NestedSquareMarker;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class RadiusCommand extends SnapCommand {

	public RadiusCommand() {
		index = 334;
		step = 0;
	}
	
	private RadiusDimension radiusEntity;
	private Shape2D preview;
	/**
	 * 0 until an arc is picked, then 1; activate resets it.
	 */
	private int step;
	
	@Override
	public void activate() {
		super.activate();
		view.refreshCursor();
		
		preview = null;
		radiusEntity = null;
		step = 0;
		
		sendCommandMessage(R.string.radius_command_step1);
		
		StatsReporter.getInstance().report(10340);
	}
	
	@Override
	public void onTouchUp(int screenX, int screenY) {
		DrawingScene scene = ((DrawingScene) view.getScene());
		
		if (step == 0) {
			int maxDistance = DisplayScale.getInstance().dpToPx(5.0f);
			GArc2d arcAtCursor = scene.getArcAt(screenX, screenY, maxDistance);
			
			if (arcAtCursor != null) {
				GVector2d ptMDL = scene.screenToWorldPoint(screenX, screenY);
				// Offset from the arc centre toward the tap, so the anchor ends up on that ray.
				ptMDL = ptMDL.sub(arcAtCursor.getCenterPt());
				
				ptMDL.normal();
				// Anchor distance from the centre: the radius less 0.6 times the smaller of radius
				// and arc length, so short arcs get an anchor nearer the curve. Radius 10 with arc
				// length 30 gives 10 − 6 = 4; with arc length 5 it gives 10 − 3 = 7.
				double length = arcAtCursor.getRadius() - Math.min(arcAtCursor.getRadius(), arcAtCursor.length()) * 0.6;
				ptMDL = ptMDL.mul(length);
				
				GVector2d centerPt = arcAtCursor.getCenterPt();
				GVector2d anchor = centerPt.add(ptMDL);
				
				radiusEntity = new RadiusDimension(arcAtCursor, anchor);
				// Style, scale and rotation come from the render scene, so the dimension matches
				// the current view.
				radiusEntity.setStyle(scene.renderScene().getBackgroundColor());
				
				float scale = scene.renderScene().getViewScale();
				radiusEntity.setScale(scale);
				
				double angle = scene.getRotateAngle2();
				radiusEntity.setRotation((float) angle);
				
				scene.renderScene().addEntity(radiusEntity);
				
				step++;
				sendCommandMessage(R.string.radius_command_step2);
			}
		} else {
			scene.renderScene().saveDocument(false);
			view.getToolManager().switchTool(1, (Object[]) null);
			finish();
			
			StatsReporter.getInstance().report(10341);
		}
	}

	@Override
	public boolean supportsMultiTouch() {
		return true;
	}
	
	@Override
	public void finish() {
		DrawingScene scene = ((DrawingScene) view.getScene());
		scene.clearSceneItems();
		
		super.finish();
	}

	@Override
	public void onTap(int screenX, int screenY) {
		DrawingScene scene = ((DrawingScene) view.getScene());
		GVector2d ptMDL = scene.screenToWorldPoint(screenX, screenY);

		if (preview != null) {
			scene.removeSceneItem(preview);
			preview = null;
		}

		// Once an arc is picked, taps move the anchor instead of previewing.
		if (step == 1) {
			radiusEntity.setAnchor(ptMDL);
			scene.removeViewItem(radiusEntity);
		} else {
			int maxDistance = DisplayScale.getInstance().dpToPx(5.0f);
			GArc2d arcAtCursor = scene.getArcAt(screenX, screenY, maxDistance);

			if (arcAtCursor != null) {
				int markerSize = DisplayScale.getInstance().dpToPx(5.0f);
				NestedSquareMarker squareMarker = new NestedSquareMarker((float) ptMDL.x, (float) ptMDL.y,
				        markerSize);
				squareMarker.setLineWidth(2);
				preview = squareMarker;
				preview.setColor(new ShapeColor(0x0000D7FF));
				scene.addSceneItem(preview);
			}
		}
	}

	@Override
	public void onCancel() {
		DrawingScene scene = ((DrawingScene) view.getScene());

		if (preview != null) {
			scene.removeSceneItem(preview);
			preview = null;
		}
	}

}

/*
 * Base for tools that draw a shape by a long press followed by a drag. onLongPress converts the
 * point to world coordinates and asks the subclass for a new shape. onDrag passes the current
 * point to updateShape and swaps the shape's render node into the scene's preview items, and
 * onCancel commits the shape to the render scene. The shape, start point and last screen position
 * are shared across these calls, so a drag has effect only after a long press.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public abstract class DragDrawCommand extends DrawTool {
	/**
	 * Non-null only once a drag has refreshed the preview; onCancel uses it to decide whether
	 * there is anything to commit.
	 */
	private SceneElement preview;
	private int lastX;
	private int lastY;
	protected DrawingScene scene;
	private DrawElement shape = null;
	private GVector2d startPoint = null;
	private GVector2d currentPoint = null;
	
	@Override
	public void activate() {
		super.activate();
		scene = (DrawingScene)view.getScene();
	}
	
	public abstract DrawElement createShape(GVector2d p);
	public abstract void updateShape(DrawElement newShape, GVector2d start, GVector2d end);

	@Override
	public void onDrag(int startx, int starty, int x, int y) {
		int dx = x - lastX;
		int dy = y - lastY;

		// Example: a move of (3,1) gives 10 and is skipped, while (3,2) gives 13 and is applied.
		// lastX/lastY advance only when a move is applied, so slow small moves add up until they
		// pass the threshold.
		if (shape != null && dx * dx + dy * dy > 10) {
			currentPoint = scene.screenToWorldPoint(x, y);

			updateShape(shape, startPoint, currentPoint);
			preview = shape.getRenderNode();

			if (preview != null) {
				scene.replaceSceneItem(preview);
			}

			lastX = x;
			lastY = y;
		}
	}

	@Override
	public void onLongPress(int x, int y) {
		startPoint = scene.screenToWorldPoint(x, y);
		shape = createShape(startPoint);
		preview = null;
		
		lastX = x;
		lastY = y;
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
		
		if (preview != null) {
			scene.renderScene().addEntity(shape);
			scene.clearSceneItems();
			requestComment();
			preview = null;
		}
		
		if (!isToolbarActive()) {
			state = STATE_FINISHED;
		}
	}
}

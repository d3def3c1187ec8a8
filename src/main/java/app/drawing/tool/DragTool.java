/*
 * Base for tools that draw a shape by dragging. onPinch starts a gesture: it converts the touch to
 * world coordinates and asks the subclass for a new annotation. Each onDrag that moves far enough
 * updates the shape through updateShape and swaps its drawable into the scene as a preview
 * (ghost). onClear then commits the shape if a preview was ever produced. activate must run first,
 * because every callback reads scene.
 */
package app.drawing.tool;

import app.display.GlDrawable;
import app.display.Tool;
import app.drawing.dimension.Annotation;
import app.drawing.main.DrawingScene;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * 线段类运行工具将会使用此类
 */
public abstract class DragTool extends Tool {
	public Annotation shape = null;
	public GVector2d startPoint = null;
	public GVector2d curPoint = null;
	public DrawingScene scene;
	public int lastX = 0;
	public int lastY = 0;
	public GlDrawable ghost = null;

	@Override
	public void activate() {
		super.activate();
		scene = (DrawingScene) view.getScene();
	}

	@Override
	public void onPinch(int x, int y) {
		startPoint = scene.screenToWorldPoint(x, y);
		shape = createAnnotation(startPoint);
		// Resetting ghost means a press with no qualifying drag adds nothing when the gesture
		// ends.
		ghost = null;
		lastX = x;
		lastY = y;
	}

	@Override
	public void onDrag(int fromX, int fromY, int x, int y) {
		int dx = x - lastX;
		int dy = y - lastY;
		// The squared movement since the previous event must exceed 10 pixels: dx 3, dy 2 gives 13
		// and updates, while dx 2, dy 2 gives 8 and is skipped. lastX and lastY are updated on
		// every event, so the distance is measured per event rather than from the last update.
		if (dx * dx + dy * dy > 10) {
			curPoint = scene.screenToWorldPoint(x, y);
			updateShape(shape, startPoint, curPoint);
			if (shape != null) {
				ghost = shape.getShape();
			}
			if (ghost != null) {
				scene.replaceSceneItem(ghost);
			}
		}
		lastX = x;
		lastY = y;
	}

	@Override
	public void onClear() {
		super.onClear();
		// Only a gesture that produced a preview commits its shape. Unless isChildReady reports
		// true, the tool moves to its finished state.
		if (ghost != null) {
			scene.getCadDocument().addShape(shape);
			scene.clearSceneItems();
			sendCommentAdd();
		}

		if (!isChildReady())
			state = finishedState;

	}

	/**
	 * 首次点击屏幕时创建图形指引，根据工具来确定创建的图形
	 */
	public abstract Annotation createAnnotation(GVector2d p);

	/**
	 * 改变图形指引
	 */
	public abstract void updateShape(Annotation shape, GVector2d startPoint,
			GVector2d curPoint);
}

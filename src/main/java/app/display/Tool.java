/*
 * Base class for interactive tools that act on a GView. Its gesture callbacks are empty hooks for
 * subclasses. activate and finish move the state field from defaultState to activeState and then
 * finishedState, tell a ViewpointCallback passed as the first param, and show or hide the toolbar
 * and mouse view. setView must be called before activate, finish, sendCommentAdd,
 * sendMessageChange or transform, since each of them dereferences view. createShape turns a
 * feature point's type into a marker shape.
 */
package app.display;

import android.content.Intent;

import app.drawing.main.DrawingScene;
import app.drawing.shape.GeometryUtils;
import app.viewpoint.ui.ViewpointCallback;

import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GView;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class Tool {
	public static int defaultState = 0;
	public static int activeState = 1;
	public static int finishedState = 2;
	
	// current state: defaultState, activeState or finishedState
	public int state = defaultState;
	// tool kind
	public int kind;
	
	// view the tool works on
	public GView view;
	
	public Tool() {
		
	}
	
	public void activate() {
		state = activeState;
		
		// let the viewpoint callback know that the tool starts
		if (params!=null && params[0] instanceof ViewpointCallback) {
			((ViewpointCallback)params[0]).reset();
		}
		
		// The base isBusy always returns false, so only subclasses that override it show the mouse
		// view.
		if (isBusy())
			view.showMouseView();
		
		view.showToolBar();
	}
	
	public final int getState() {
		return state;
	}
	
	public final int getKind() {
		return this.kind;
	}
	
	public final boolean isChildReady( ) {
		// True only when the first param is a ViewpointCallback that reports it is editable.
		return (params!=null && params[0] instanceof ViewpointCallback 
				&& ((ViewpointCallback)params[0]).isEditable());
	}
	
	public boolean isBusy() {
		return false;
	}
	
	public final void sendCommentAdd() {
		// The scene must be a DrawingScene, or the cast throws; remote scenes send no broadcast.
		if (!((DrawingScene)view.getScene()).isRemote()) {
			Intent intent = new Intent("com.gardevik.drawingviewer.commentAdd");
			view.getContext().sendBroadcast(intent);
		}
	}
	
	public final void setView(GView v) {
		view = v;
	}

	public Object[] params;
	public final void setParams(Object[] args) {
		params = args;
	}
	
	public void finish() {
		// The steps run in this order: the state changes, the callback refreshes, the message
		// broadcast goes out, scene items are cleared, and the mouse view and toolbar are hidden.
		state = finishedState;
		
		// let the viewpoint callback refresh after the tool ends
		if (params!=null && params[0] instanceof ViewpointCallback) {
			((ViewpointCallback)params[0]).refresh();
		}
		
		sendMessageChange(-1);
		view.getScene().clearSceneItems();
		view.hideMouseView();
		view.hideToolBar();		
	}
	
	public void sendMessageChange(int messageStr) {
		// MessageChange
		Intent messageTool = new Intent("com.Android.drawingviewer.cmdMessagechange");
		// The extra is stored as an int, so receivers must read it with getIntExtra.
		messageTool.putExtra("MessageStr", messageStr);
		view.getContext().sendBroadcast(messageTool);
	}
	
	public GVector2d[] transform(
			GVector2d startPt,
			GVector2d endPt) {			
		// Builds the rectangle spanned by the two points, aligned with the scene's getRotateAngle2
		// angle.
		GVector2d[] rect = GeometryUtils.makeRectangle(startPt, endPt,
				((DrawingScene)view.getScene()).getRotateAngle2());
		
		return rect;
	}
	
	public Shape createShape(GFeaturePoint point) {
		Shape dot = null;
		// Each marker is 5 density units wide, converted to pixels.
		int dotSize = Density.getInstance().toPixels(5.0F);
		// Types 1 to 5 give SquareMarker, RectLine, TriangleLine, CrossMarker and RoundPoint, each
		// with line width 2; any other type returns null, which the caller must handle.
		if (point.type == 2) {
			RectLine rectLine = new RectLine(
			        point.x,
			        point.y,
			        dotSize);
			dot = rectLine;
			rectLine.setLineWidth(2);
		}
		else if (point.type == 1) {			
			SquareMarker squareMarker = new SquareMarker(
					point.x,
					point.y,
					dotSize);
			dot = squareMarker;
			squareMarker.setLineWidth(2);	
		}
		else if (point.type == 3) {			
			TriangleLine triangleLine = new TriangleLine(
					point.x,
					point.y,
					dotSize);
			dot = triangleLine;
			triangleLine.setLineWidth(2);	
		}
		else if (point.type == 4) {			
			CrossMarker crossMarker = new CrossMarker(
					point.x,
					point.y,
					dotSize);
			dot = crossMarker;
			crossMarker.setLineWidth(2);	
		}
		else if (point.type == 5) {			
			RoundPoint roundPoint = new RoundPoint(
					point.x,
					point.y,
					dotSize);
			dot = roundPoint;
			roundPoint.setLineWidth(2);	
		}
		return dot;
	}
	
	/**
	 * These hooks do nothing here. ToolGestureListener calls onPinch on touch down, onMove on a
	 * confirmed single tap, onTap when a double tap is released, and onFling on a fling.
	 */
	public void onTap(int x, int y) {
		
	}
	
	public void onMove(int x, int y) {
		
	}
	
	public void onScale(float factor, int x, int y) {
		
	}
	
	public void onDrag(int startX, int startY, int endX, int endY) {
		
	}
	
	public void onFling(int startX, int startY, int endX, int endY) {
		
	}
	
	public void onPinch(int x, int y) {
		
	}
	
	public void onEvent(int x, int y, Object[] args) {
		
	}
	
	public void onLongPress(int x, int y) {

		
	}
	
	public void onRelease(int x, int y) {
		
	}
	
	public void onReset() {
		
	}
	
	public void onClear() {
	
	}
}

/*
 * Forwards Android gesture callbacks to the tool that the view's gesture handler currently holds,
 * turning each event into integer coordinates. The callback names do not match: a touch down calls
 * onPinch, a confirmed single tap calls onMove, the release of a double tap's second tap calls
 * onTap, and a fling calls onFling with both end points. Scroll, single-tap-up and double-tap
 * return false and reach no tool.
 */
package app.display;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.drawing.shape.IntPoint;

import com.gardevik.drawingexplorer.viewer.engine.GView;

public class ToolGestureListener extends GestureDetector.SimpleOnGestureListener {
	public GView view;
	
	public ToolGestureListener(GView v) {
		view = v;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		IntPoint pt = toPoint(e);
		Tool t = view.getGestureHandler().getCurrentTool();			
		t.onPinch(pt.x, pt.y);
		return false;
	}
	 
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		IntPoint start = toPoint(e1);		
		IntPoint end = toPoint(e2);
		
		Tool t = view.getGestureHandler().getCurrentTool();			
		t.onFling(start.x, start.y, end.x, end.y);
		return true;
	}
	 
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scroll events are not passed on, so drags never reach a tool through this listener.
		return false;
	}
	 
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		IntPoint pt = toPoint(e);			
		Tool t = view.getGestureHandler().getCurrentTool();			
		t.onMove(pt.x, pt.y);
		return true;		
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// onDoubleTapEvent receives the down, move and up events of the second tap; only the up
		// event acts.
		if(e.getAction() == MotionEvent.ACTION_UP) {
			// the second tap of a double tap was released
			IntPoint pt = toPoint(e);
			Tool t = view.getGestureHandler().getCurrentTool();			
			t.onTap(pt.x, pt.y);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	public final IntPoint toPoint(MotionEvent e) {
		// The pointer index sits in the action's high byte; for example, action 0x0105 (pointer
		// down for pointer 1) masks to 0x0100 and shifts to index 1, while single-pointer events
		// give index 0.
		int maskedAction = e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK;
		final int index = (maskedAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		// Coordinates are truncated to whole pixels.
		int x = (int)e.getX(index);
		int y = (int)e.getY(index);
		
		return new IntPoint(x,y);
	}	
}

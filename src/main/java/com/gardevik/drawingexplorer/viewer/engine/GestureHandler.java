/*
 * Receives gesture callbacks from an Android GestureDetector and forwards the touch position of
 * each handled gesture to the current tool of the viewer's tool manager. Double-tap release, down,
 * fling and confirmed single tap are forwarded. onDoubleTap, onScroll and onSingleTapUp return
 * false without forwarding.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.drawing.shape.IntPoint;

/**
 * 将手势事件转发给当前工具
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
  private DrawingView viewer;

  public GestureHandler(DrawingView viewer) {
    this.viewer = viewer;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return false;
  }


  private IntPoint pointOf(MotionEvent event) {
    // Takes the pointer index from the action bits, so an event for a secondary pointer reads that
    // pointer's coordinates. For example, a pointer-up of pointer 1 yields index 1, while a plain
    // down or up yields 0. Coordinates are truncated to whole pixels.
    int pointerIndex =
        (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    int x = (int) event.getX(pointerIndex);
    int y = (int) event.getY(pointerIndex);

    return new IntPoint(x, y);
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent event) {
    boolean result = true;
    int action = event.getAction();
    // Compares the unmasked action, so only a plain ACTION_UP reaches the tool. Every other phase
    // of the double-tap gesture returns false.
    switch (action) {
      case MotionEvent.ACTION_UP:
        IntPoint pt = pointOf(event);
        viewer.getToolManager().getCurrentTool().onDoubleTap(pt.x, pt.y);
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    IntPoint pt = pointOf(e);
    // Every down event reaches the tool's onLongPress handler. Returning false leaves the event
    // unconsumed.
    viewer.getToolManager().getCurrentTool().onLongPress(pt.x, pt.y);
    return false;
  }

  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    IntPoint pt = pointOf(event1);
    IntPoint pt1 = pointOf(event2);
    // Passes the fling's start and end points; the velocities are not used.
    viewer.getToolManager().getCurrentTool().onDragEnd(pt.x, pt.y, pt1.x, pt1.y);

    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }


  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    IntPoint pt = pointOf(e);
    // Only a tap that GestureDetector has confirmed is not the first half of a double tap reaches
    // onTouchDown.
    viewer.getToolManager().getCurrentTool().onTouchDown(pt.x, pt.y);

    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }
}

/*
 * Turns raw touches on a drawing view into calls on the current tool: one-finger moves become
 * drags, two-finger moves become pinch scaling about a fixed center, and the last finger lifting
 * cancels. Each event is then passed to a gesture detector, and a tool left finished is swapped
 * for the default one.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.shape.IntPoint;

public class TouchHandler implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    public TouchHandler(Context context, DrawingView view) {
        view.setOnTouchListener(this);
        view.setLongClickable(true);
        gestureDetector = new GestureDetector(context, new GestureHandler(view));
    }

    private float lastPinchDistance;
    private IntPoint pinchCenter;
    /**
     * Indexed by pointer id, so ids must stay below 20.
     */
    private boolean[] pointerDown = new boolean[20];
    private int[] pointerX = new int[20];
    private int[] pointerY = new int[20];

    private float distanceBetweenPointers(MotionEvent event) {
        int x1 = (int) event.getX(0);
        int y1 = (int) event.getY(0);
        int x2 = (int) event.getX(1);
        int y2 = (int) event.getY(1);
        // Uses pointer indices 0 and 1 truncated to ints; points (0, 0) and (30, 40) give 50.
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Synchronized so that two calls never update the shared tracking fields at once.
        synchronized (this) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int currentPointer = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int count = event.getPointerCount();
            int pid = event.getPointerId(currentPointer);

            // Flags at or beyond the current pointer count are cleared on every event.
            for (int i = 0; i < pointerDown.length; i++) {
                if (i >= count) {
                    pointerDown[i] = false;
                }
            }

            DrawingView view = (DrawingView) v;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    pointerX[pid] = (int) event.getX(currentPointer);
                    pointerY[pid] = (int) event.getY(currentPointer);
                    pointerDown[pid] = true;
                    lastPinchDistance = 0;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerX[pid] = (int) event.getX(currentPointer);
                    pointerY[pid] = (int) event.getY(currentPointer);
                    pointerDown[pid] = true;
                    // Measured between the first two pointers, not the one just added, and used as
                    // the base for the next scale step.
                    lastPinchDistance = distanceBetweenPointers(event);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    pinchCenter = null;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The last finger lifting cancels the tool, whereas a system cancel below only
                    // clears the pointer flag.
                    view.getToolManager().getCurrentTool().onCancel();
                    pinchCenter = null;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    pointerDown[pid] = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Read before the loop overwrites it, so onDrag gets both the old and the new
                    // point.
                    int prevX = pointerX[pid];
                    int prevY = pointerY[pid];
                    for (int i = 0; i < count; ++i) {
                        int p_id = event.getPointerId(i);
                        pointerX[p_id] = (int) event.getX(i);
                        pointerY[p_id] = (int) event.getY(i);
                    }
                    if (count == 1) {
                        view.getToolManager().getCurrentTool().onDrag(prevX, prevY, pointerX[pid], pointerY[pid]);
                    }
                    if (count >= 2) {
                        float distance = distanceBetweenPointers(event);
                        if (pinchCenter == null) {
                            // Fixed at the first move of a pinch and kept until a pointer lifts.
                            int x = (int) ((event.getX(0) + event.getX(1)) * 0.5f);
                            int y = (int) ((event.getY(0) + event.getY(1)) * 0.5f);
                            pinchCenter = new IntPoint(x, y);
                        }
                        // Changes of 5 pixels or less are ignored and leave the base distance as
                        // it was.
                        if (Float.compare(Math.abs(distance - lastPinchDistance), 5.0f) > 0) {
                            float scaleFactor;
                            // From 100 to 110 the factor is 1 + 10 * 0.9 / 100 = 1.09. A base
                            // below 1, such as the 0 set on ACTION_DOWN, is not divided by, which
                            // avoids division by zero.
                            if (Double.compare(lastPinchDistance, 1.f) < 0) {
                                scaleFactor = 1 + (distance - lastPinchDistance) * 0.9f;
                            } else {
                                scaleFactor = 1 + (distance - lastPinchDistance) * 0.9f / lastPinchDistance;
                            }
                            lastPinchDistance = distance;
                            if (pinchCenter != null) {
                                view.getToolManager().getCurrentTool().onScale(scaleFactor, pinchCenter.x, pinchCenter.y);
                            }
                        }
                    }
                    break;
                }
            }

            // The finished check comes after the gesture detector, so a tool finished during this
            // event is replaced at once.
            boolean result = gestureDetector.onTouchEvent(event);
            if (view.getToolManager().getCurrentTool().getState() == DrawTool.STATE_FINISHED)
                view.getToolManager().resetTool();
            return result;
        }
    }

}

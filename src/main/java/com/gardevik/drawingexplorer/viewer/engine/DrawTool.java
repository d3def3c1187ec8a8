/*
 * Base for interactive tools: it holds the view and parameters that a ToolManager injects, tracks
 * an idle, active or finished state, and provides empty handlers for touch, gesture and command
 * events for subclasses to override. activate and finish drive the shared UI: they start or stop
 * an optional toolbar lifecycle held in params[0] and show or hide the cursor and toolbar. finish
 * also broadcasts -1 and clears scene items. TouchHandler resets to the default tool once the
 * state is finished.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.content.Intent;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.editToolbar.ToolbarLifecycle;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class DrawTool {
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_FINISHED = 2;

    public DrawingView view;
    protected Object[] params;
    protected int index;
    protected int state = STATE_IDLE;

    /**
     * ToolManager sets this right after construction and before activate, which uses the view.
     */
    final void setView(DrawingView value) {
        this.view = value;
    }

    final void setParams(Object[] value) {
        this.params = value;
    }

    protected GVector2d[] computeSnapPoints(GVector2d startPos, GVector2d endPos) {
        // This cast fails unless the scene is a DrawingScene.
        return GeometryUtils.extremePoints(startPos, endPos, ((DrawingScene) view.getScene()).getRotateAngle2());
    }

    protected Shape2D createFeatureShape(GFeaturePoint featurePoint) {
        Shape2D featureShape = null;
        int featurePointRadius = DisplayScale.getInstance().dpToPx(5.0f);
        // Type 1 is a rectangle, 2 a cross, 3 an arrow, 4 a triangle and 5 an arc, each 5 dp
        // converted to pixels, with line width 2; any other type returns null.
        if (featurePoint.type == 2) {
            featureShape = new CrossMarker(featurePoint.x, featurePoint.y, featurePointRadius);
            ((CrossMarker)featureShape).setLineWidth(2);
        } else if (featurePoint.type == 1) {
            featureShape = new RectangleOutline(featurePoint.x, featurePoint.y, featurePointRadius);
            ((RectangleOutline)featureShape).setLineWidth(2);
        } else if (featurePoint.type == 3) {
            featureShape = new ArrowMarker(featurePoint.x, featurePoint.y, featurePointRadius);
            ((ArrowMarker)featureShape).setLineWidth(2);
        } else if (featurePoint.type == 4) {
            featureShape = new TriangleOutline(featurePoint.x, featurePoint.y, featurePointRadius);
            ((TriangleOutline)featureShape).setLineWidth(2);
        } else if (featurePoint.type == 5) {
            featureShape = new ArcShape(featurePoint.x, featurePoint.y, featurePointRadius);
            ((ArcShape)featureShape).setLineWidth(2);
        }
        return featureShape;
    }

    public final int getIndex() {
        return index;
    }

    public final int getState() {
        return state;
    }

    public void onStart() {

    }

    public void activate() {
        state = STATE_ACTIVE;
        // A non-null params needs at least one element, because params[0] is read.
        if (params != null) {
            if (params[0] instanceof ToolbarLifecycle) {
                ((ToolbarLifecycle) params[0]).applyBackground();
            }
        }

        // The base tool returns false, so only subclasses that override supportsMultiTouch show
        // the cursor.
        if (supportsMultiTouch()) {
            view.showCursor();
        }

        view.showToolbar();
    }

    public void finish() {
        state = STATE_FINISHED;
        if (params != null) {
            if (params[0] instanceof ToolbarLifecycle) {
                ((ToolbarLifecycle) params[0]).stop();
            }
        }

        sendCommandMessage(-1);
        view.getScene().clearSceneItems();
        view.hideCursor();
        view.hideToolbar();
    }

    public final boolean isToolbarActive() {
        if (params != null && params[0] instanceof ToolbarLifecycle) {
            return ((ToolbarLifecycle) params[0]).isActive();
        }
        return false;
    }

    public boolean supportsMultiTouch() {
        return false;
    }

    public void onCommand(int id, int value, Object[] params) {
    }

    public void sendCommandMessage(int cmdStr) {
        // The int goes into the MessageStr extra of a broadcast sent through the view's context.
        Context context = view.getContext();
        Intent intent = new Intent("com.Android.drawingviewer.cmdMessagechange");
        intent.putExtra("MessageStr", cmdStr);
        context.sendBroadcast(intent);
    }

    public void onTouchDown(int posX, int posY) {
    }

    public void onTouchUp(int posX, int posY) {
    }

    public void onTap(int posX, int posY) {
    }

    public void onDoubleTap(int posX, int posY) {
    }

    public void onLongPress(int posX, int posY) {
    }

    public void onDrag(int posX, int posY, int snapX, int snapY) {
    }

    public void onDragEnd(int posX, int posY, int snapX, int snapY) {
    }

    public void onCancel() {
    }

    public void onScale(float scaleFactor, int pinchCenterX, int pinchCenterY) {
    }

    public final void requestComment() {
        // Nothing is broadcast while the scene is in cloud mode.
        if (!((DrawingScene)view.getScene()).isCloudMode()) {
            Intent intent = new Intent("com.gardevik.drawingviewer.commentAdd");
            view.getContext().sendBroadcast(intent);
        }
    }
}

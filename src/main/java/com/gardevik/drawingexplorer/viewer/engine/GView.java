/*
 * Hosts an OpenGL ES 2.0 surface whose SceneRenderer draws a GScene, and owns the tool manager,
 * floating mouse view and command toolbar that sit over it. The constructor sets up the GL context
 * and renderer, then builds the helpers, which are placed later through setMainViewLayout.
 * Mouse-wheel scrolls become zoom calls on the current tool while the scene allows drawing.
 * releaseScene frees the renderer and drops the scene, after which scrolls fall through to the
 * default handling.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.GMouseView;
import com.gardevik.drawingexplorer.editToolbar.GCmdOperationToolBar;

import app.display.SceneRenderer;
import app.display.ToolManager;

public class GView extends GLSurfaceView {
    public GScene sceneRef;
    public final SceneRenderer renderer;       //render for scene
    public ToolManager gestureHandler;
    public GMouseView mouseView;
    public GCmdOperationToolBar cmdToolBar;
    private GCommandCenter commandCenter;

    public GView(Context context, AttributeSet attrs, GScene scene) {
        super(context, attrs);

        sceneRef = scene;
        // The context version and config chooser must be set before setRenderer, which
        // GLSurfaceView requires; the config asks for RGB565, no alpha, a 16-bit depth buffer and
        // 2 stencil bits.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 16, 2);

        renderer = new SceneRenderer(scene);
        setRenderer(renderer);
        gestureHandler = new ToolManager(this);
        mouseView = new GMouseView(context, this);
        cmdToolBar = new GCmdOperationToolBar(context);
    }

    /**
     * The renderer is released before the scene reference is cleared; the scroll handler treats a
     * null scene as nothing to zoom.
     */
    public void releaseScene() {
        renderer.release();
        sceneRef = null;
    }

    public void expandMouseViewIfAttached() {
        if (mouseView.isAttached()) {
            mouseView.expand();
        }
    }

    public void showMouseView() {
        if (!mouseView.isAttached()) {
            mouseView.attachToParent();
        }
    }

    public void hideMouseView() {
        if (mouseView.isAttached()) {
            mouseView.detachFromParent();
        }
    }

    /**
     * Reports false whenever the mouse view is detached, even if it was last expanded.
     */
    public boolean isMouseViewActive() {
        if (mouseView.isAttached()) {
            return mouseView.isExpanded();
        }
        return false;
    }

    public Point getCursorPosition() {
        return mouseView.getCursorPosition();
    }

    public void showToolBar() {
        cmdToolBar.show();
    }

    public void hideToolBar() {
        cmdToolBar.hide();
    }

    public GScene getScene() {
        return sceneRef;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    float value = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    // The field is read once so the null check and the isDrawEnabled call both use
                    // the same scene.
                    GScene scene = sceneRef;
                    if (value != 0 && scene != null && scene.isDrawEnabled()) {
                        // The two factors are reciprocal, 0.8 × 1.25 = 1.0, so one notch out and
                        // one notch in restore the scale; a zero scroll value skips zooming and
                        // goes to the superclass.
                        float factor = (float) (value < 0 ? 0.8 : 1.25);
                        ToolManager handler = getGestureHandler();
                        handler.getCurrentTool().onScale(factor, (int)ev.getX(0), (int)ev.getY(0));
                        return true;
                    }
                    break;
            }
        }
        return super.onGenericMotionEvent(ev);
    }

    public ToolManager getGestureHandler() {
        return gestureHandler;
    }

    /**
     * The commands of a view whose scene is a GDrawingScene; made on first use, since the center
     * starts its idle command on that scene at once.
     */
    public GCommandCenter getCommandCenter() {
        if (commandCenter == null) {
            commandCenter = new GCommandCenter(this);
        }
        return commandCenter;
    }

    public void setMainViewLayout(RelativeLayout layout) {
        mouseView.setParentLayout(layout);
        cmdToolBar.setParentLayout(layout);
    }

    public void setMouseViewHeight(int clipValue) {
        if (mouseView.isAttached()) {
            // The clip is subtracted from the view's own height, so a 1200-pixel view with a clip
            // of 200 gives the mouse view 1000; nothing happens while it is detached.
            int height = getHeight() - clipValue;
            mouseView.adjustToScreenHeight(height);
        }
    }

    public void addToolBarView(View view) {
        cmdToolBar.setContent(view);
    }
}

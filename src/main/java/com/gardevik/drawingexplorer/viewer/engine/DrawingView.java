/*
 * Hosts the OpenGL ES 2 surface that renders a scene. It owns the tool manager and two overlays, a
 * floating cursor and a collapsible toolbar, which tools show and hide. Cursor calls check whether
 * the overlay is attached, so repeated shows or hides do nothing.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.FloatingMouseView;
import com.gardevik.drawingexplorer.editToolbar.CollapsibleSubView;

public class DrawingView extends GLSurfaceView{
    private final SceneRenderer renderer;
    private GScene scene;
    protected ToolManager inputHandler;
    private FloatingMouseView cursorOverlay;
    private CollapsibleSubView toolbarManager;

    public void setCursorOffset(int offset) {
        // For example, a height of 1200 with an offset of 200 passes 1000; nothing happens while
        // the cursor is detached.
        if (cursorOverlay.isAttached()) {
            int height = getHeight() - offset;
            cursorOverlay.updateScreenHeight(height);
        }
    }

    public void addToolbarView(View view) {
        toolbarManager.setContent(view);
    }

    public ToolManager getToolManager() {
        return inputHandler;
    }

    public void release() {
        renderer.release();
        // After release, getScene returns null.
        scene = null;
    }

    public void showCursor() {
        if (!cursorOverlay.isAttached()) {
            cursorOverlay.show();
        }
    }

    public Point getCursorPosition() {
        return cursorOverlay.getCursorPosition();
    }

    public GScene getScene() {
        return scene;
    }

    public void hideCursor() {
        if (cursorOverlay.isAttached()) {
            cursorOverlay.hide();
        }
    }

    public void refreshCursor() {
        if (cursorOverlay.isAttached()) {
            cursorOverlay.expand();
        }
    }

    public boolean isCursorActive() {
        return cursorOverlay.isAttached() ? cursorOverlay.isExpanded() : false;
    }

    public void showToolbar() {
        toolbarManager.show();
    }

    public void hideToolbar() {
        toolbarManager.hide();
    }

    public void setMainViewLayout(RelativeLayout layout) {
        cursorOverlay.setParentLayout(layout);
        toolbarManager.setParentLayout(layout);
    }

    public DrawingView(Context context, AttributeSet attrs, GScene scene) {
        super(context, attrs);
        this.scene = scene;
        // The version and config (RGB565, no alpha, 16-bit depth, stencil 2) must be set before
        // setRenderer, as GLSurfaceView requires.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 16, 2);
        renderer = new SceneRenderer(scene);
        setRenderer(renderer);
        // Created after scene is assigned, because the ToolManager constructor switches to the
        // first tool and reads the scene.
        inputHandler = new ToolManager(this);

        cursorOverlay = new FloatingMouseView(context, this);
        toolbarManager = new CollapsibleSubView(context);
    }
}

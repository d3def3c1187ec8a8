/*
 * Maps integer modes to tool class names and holds the single current tool. A switch finishes any
 * old tool and clears the scene's dynamic tracker, resets the xref list, and then builds the new
 * tool by reflection. It gives the new tool the view and params before activating it. resetTool
 * goes back to the default mode, which is 0 unless changed.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.DirtyEntityList;

public class ToolManager {
    private int defaultMode;
    private DrawingView view;
    private DrawTool currentTool;
    private SparseArray toolNames;

    public ToolManager(DrawingView view) {
        this.view = view;
        this.currentTool = null;
        toolNames = new SparseArray();
        registerTool(0, DrawTool.class);
        defaultMode = 0;
        switchTool(0, null);
    }

    public DrawTool getCurrentTool() {
        return currentTool;
    }

    public void setDefaultMode(int mode) {
        this.defaultMode = mode;
    }

    public void registerTool(int mode, Class toolName) {
        // Registering a mode again replaces its class; only the class name is kept.
        toolNames.put(mode, toolName.getName());
    }

    public void switchTool(int mode, Object[] params) {
        if (currentTool != null) {
            currentTool.finish();
            view.getScene().clearDynamicTracker2();
        }

        // Runs on every switch, including the first one from the constructor, and needs the scene
        // to be a DrawingScene.
        DirtyEntityList xrefMgr = ((DrawingScene) view.getScene()).getXrefManager();
        xrefMgr.clearDirty();
        xrefMgr.clear();
        xrefMgr.refresh();

        String toolName = (String) toolNames.get(mode);
        try {
            // Loaded by reflection, so a tool class needs a public no-argument constructor. An
            // unregistered mode gives a null name, and any failure here leaves an inactive base
            // DrawTool, which ignores touches until the next switch.
            currentTool = (DrawTool) Class.forName(toolName).newInstance();
            currentTool.setView(view);
            currentTool.setParams(params);
            currentTool.activate();
        } catch (Exception e) {
            currentTool = new DrawTool();
            currentTool.setView(view);
        }
    }

    public void resetTool() {
        switchTool(defaultMode, null);
    }
}

/*
 * Drawing view for a scene that registers tool ids 11 and 12 before activating 11, then starts an
 * EngineBootstrap with this view.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.util.AttributeSet;

import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.display.EngineBootstrap;
import app.drawing.main.DrawingScene;
import app.drawing.tool.RectangleTool;
import app.drawing.tool.ViewportTool;

public class GPrintDrawingView extends GView{

    private Context context;


    public GPrintDrawingView(Context context, AttributeSet attrs, DrawingScene scene) {
        super(context, attrs,  scene);
        this.context = context;

        gestureHandler.registerTool(11,ViewportTool.class);
        gestureHandler.registerTool(12,RectangleTool.class);

        // The current id and the switched-to tool are both 11, so they agree from construction.
        this.getGestureHandler().setCurrentId(11);
        this.getGestureHandler().switchTool(11,null);

        new EngineBootstrap(this.context,this);
    }
}

/*
 * Plain navigation tool: drags pan and pinches zoom the scene, and onCancel marks the scene dirty
 * once after any such change.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.DirtyEntityList;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

public class ViewTool extends DrawTool
{
    /**
     * Set by zoom or pan so that onCancel marks the scene dirty once per gesture rather than at
     * every step.
     */
    private boolean sceneChanged;
    protected TextBlock selectedText;
    
    public ViewTool() {
        super();
        this.sceneChanged = false;
    }
    
    @Override
    public void onScale(final float delta, final int x, final int y) {
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        // Zooming first empties the scene's selection list; refresh runs even if the list was
        // already empty.
        final DirtyEntityList oldDirty = scene.getXrefManager();
        oldDirty.clearDirty();
        if (oldDirty.size() > 0) {
            oldDirty.clear();
        }
        oldDirty.refresh();
        scene.scale(delta, x, y);
        this.sceneChanged = true;
    }
    
    @Override
    public void onDrag(final int fx, final int fy, final int tx, final int ty) {
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        scene.move(fx, fy, tx, ty);
        this.sceneChanged = true;
    }
    
    @Override
    public void onCancel() {
        if (this.sceneChanged) {
            final GScene scene = this.view.getScene();
            scene.markDirty();
            this.sceneChanged = false;
        }
    }
}

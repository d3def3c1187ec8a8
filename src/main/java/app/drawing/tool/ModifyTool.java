/*
 * Base for editing tools. A drag pans the scene, and a scale gesture empties and redraws the
 * display list before zooming. Both set dirty, and onClear turns that into a single markDirty call
 * on the scene before resetting the flag. tempShape holds a note that a subclass is placing.
 */
package app.drawing.tool;

import app.display.Tool;
import app.drawing.dimension.EntityList;
import app.drawing.dimension.MediaNote;
import app.drawing.main.DrawingScene;

public class ModifyTool extends Tool {

    public boolean dirty = false;
    public MediaNote tempShape = null;

    @Override
    public void onDrag(int startX, int startY, int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.move(startX, startY, x, y);
        dirty = true;
    }

    @Override
    public void onClear() {
        if (dirty) {
            view.getScene().markDirty();
            dirty = false;
        }
    }

    @Override
    public void onScale(float scaleFactor, int cx, int cy) {
        DrawingScene scene = (DrawingScene) view.getScene();
        EntityList currentList = scene.getDisplayManager();
        // The display list has its dirty state cleared, is emptied if it has items, and is asked
        // to redraw before the scene's scale changes.
        currentList.clearDirty();
        if (currentList.size() > 0) {
            currentList.clear();
        }
        currentList.redraw();
        scene.scale(scaleFactor, cx, cy);
        dirty = true;
    }

}

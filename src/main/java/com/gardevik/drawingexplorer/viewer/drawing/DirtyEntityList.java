/*
 * Keeps an ordered list of drawing elements and rebuilds the scene from them only when something
 * changed since the last rebuild. add and a non-empty clear set the dirty flag. refresh empties
 * the scene, asks each element for a render node at the scene's current scale ratio, adds the
 * non-null ones and resets the flag. clearDirty resets the flag without rebuilding.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DirtyEntityList {
    private DrawingScene drawing;
    private boolean dirty;
    private List items;

    public DirtyEntityList(DrawingScene drawing) {
        this.drawing = drawing;
        items = new LinkedList();
    }

    public synchronized void clearDirty() {
        dirty = false;
    }

    public synchronized void add(DrawElement item) {
        items.add(item);
        dirty = true;
    }

    public synchronized void refresh() {
        if (!dirty) {
            return;
        }

        drawing.clearSceneItems();

        for (Iterator it = items.iterator(); it.hasNext(); ) {
            DrawElement item = (DrawElement) it.next();
            SceneElement sceneItem = item.buildRender(drawing.getScaleRatio());

            if (sceneItem != null) {
                drawing.addSceneItem(sceneItem);
            }
        }

        dirty = false;
    }

    public synchronized boolean contains(DrawElement item) {
        boolean found = false;

        for (Iterator it = items.iterator(); it.hasNext(); ) {
            // Compares by identity rather than equals, so an equal but distinct element is
            // reported as absent.
            if (item == it.next()) {
                found = true;
                break;
            }
        }

        return found;
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public int size() {
        return items.size();
    }

    public synchronized void clear() {
        if (items.size() > 0) {
            items.clear();
            dirty = true;
        }
    }
}

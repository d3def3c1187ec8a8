/*
 * Treats a list of scene elements as one element. It draws children in insertion order and reports
 * a hit when any child is hit, skipping null entries in both cases.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import java.util.LinkedList;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;

public class ElementGroup extends SceneElement {

    private LinkedList elements = new LinkedList();

    public int getCount() {
        return elements.size();
    }

    public void setElement(int index, SceneElement element) {
        // index must be below the current size or LinkedList.set throws; a stored null is skipped
        // later.
        elements.set(index, element);
    }

    public void addElement(SceneElement element) {
        elements.add(element);
    }

    public void removeElement(SceneElement element) {
        elements.remove(element);
    }

    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
        // A hidden group skips all its children, whatever their own visibility.
        if (!isVisible()) {
            return;
        }

        for (Object element : elements) {
            SceneElement sceneElement = (SceneElement) element;
            if (sceneElement != null) {
                sceneElement.draw(mvpMatrix, scale, isEnabledBackground, dt, textureCache);
            }
        }
    }

    @Override
    public boolean hitTest(GBox2d area) {
        boolean result = false;
        // Stops at the first hit; an empty group returns false.
        for (Object element : elements) {
            SceneElement vectorElement = (SceneElement) element;
            if (vectorElement != null && vectorElement.hitTest(area)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void clear() {
        elements.clear();
    }

    public int indexOf(SceneElement value) {
        int k = -1;
        for (int i = 0; i < elements.size(); i++) {
            SceneElement se = (SceneElement) elements.get(i);
            // Tags are compared by reference, not with equals. value must be non-null, and a null
            // tag matches the first child whose tag is also null.
            if (se != null && se.tag == value.tag) {
                k = i;
                break;
            }
        }
        return k;
    }
}

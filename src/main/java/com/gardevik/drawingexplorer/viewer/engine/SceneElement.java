/*
 * Base of everything drawable: a visibility flag, a tag that ElementGroup.indexOf compares by
 * reference, a hit test that never hits unless overridden, and an abstract draw.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;

public abstract class SceneElement {
    private boolean visible = true;
    public Object tag;

    public boolean hitTest(GBox2d area) {
        return false;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public abstract void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache);
}

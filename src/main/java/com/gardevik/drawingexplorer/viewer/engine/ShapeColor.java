/*
 * An RGBA color with float components, built either directly or from a packed int.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class ShapeColor {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public ShapeColor(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }
    
    /**
     * 0xFF0000FF gives red 1, green 0, blue 0 and alpha 1, because red is the low byte.
     */
    public ShapeColor(int color) {
        alpha = ((color >>> 24) & 0xFF) / 255.0f;
        blue = ((color >>> 16) & 0xFF) / 255.0f;
        green = ((color >>> 8) & 0xFF) / 255.0f;
        red = (color & 0xFF) / 255.0f;
    }
}

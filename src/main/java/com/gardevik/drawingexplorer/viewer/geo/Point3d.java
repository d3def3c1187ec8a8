package com.gardevik.drawingexplorer.viewer.geo;

/**
 * A text anchor in drawing coordinates: a, b and c are x, y and z.
 */
public class Point3d {
    public float a;
    public float b;
    public float c;

    public Point3d(float a, float b, float c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}

/*
 * A buffered shape with two floats, x and y, per vertex.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class Shape2D extends BufferedShape{

    @Override
    int componentsPerVertex() {
        return 2;
    }
}

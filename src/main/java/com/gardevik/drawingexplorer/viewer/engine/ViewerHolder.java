/*
 * Creates and keeps a TouchHandler for the given context and DrawingView.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;

public class ViewerHolder {
    TouchHandler controller;
    public ViewerHolder(Context context, DrawingView viewer) {
        controller = new TouchHandler(context, viewer);
    }
}

package com.gardevik.drawingexplorer.camera.ui;

/**
 * Told when the back key reaches a CleanableEditText before the input method handles it.
 */
public interface BackListener {
    void back(CleanableEditText editText);
}

/*
 * Declares background, stop and active-state calls for toolbar components.
 */
package com.gardevik.drawingexplorer.editToolbar;

public interface ToolbarLifecycle {

    void applyBackground();

    void stop();

    boolean isActive();
}

package com.gardevik.drawingexplorer.editToolbar;

import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

public interface EditSubView {
    // Get hint text of the view.
    String getViewHint();

    // Set DrawingView to which this view is bound.
    void setCurrentView(DrawingView view);

    /**
     * Returns the view to its initial state. EditToolbar's implementation does nothing.
     */
    void reset();
}

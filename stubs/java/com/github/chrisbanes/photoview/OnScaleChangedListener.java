/*
 * Stand-in for PhotoView's scale listener (the PhotoView library is not served by Maven Central):
 * told the factor of each pinch step and the point it scales about.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

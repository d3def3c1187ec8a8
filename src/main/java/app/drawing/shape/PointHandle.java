/*
 * Vertex handle. toBox turns it into a square from center minus size to center plus size, so size
 * is half the side.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * 顶点操作手柄
 */
public class PointHandle extends Handle {
    public GVector2d center = new GVector2d();
    /**
     * 手柄尺寸大小
     */
    public double size;

    public PointHandle() {
    }

    public BoundingBox toBox() {
        BoundingBox bbox = new BoundingBox();

        bbox.min.x = (center.x - size);
        bbox.max.x = (center.x + size);
        bbox.min.y = (center.y - size);
        bbox.max.y = (center.y + size);

        return bbox;
    }
}

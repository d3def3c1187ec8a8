/*
 * A point annotation read from a stream as a position, a short size and one reserved byte, whose
 * bounds are a square centered on the position.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.IOException;

import app.drawing.shape.BoundingBox;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

/**
 * 点
 *
 */
public class PointDimension extends Annotation {
    /** 点的位置坐标 */
    public GVector2d position;

    /** 标注点的像素大小 */
    public short size;

    public PointDimension() {
        position = new GVector2d();
        style = ShapeType.POINT;
    }

    @Override
    public void readFields(LimitedInputStream input, GVector2d offset)
            throws IOException {
        super.readFields(input, offset);
        position.x = BinaryIO.readDouble(input);
        position.y = BinaryIO.readDouble(input);
        size = BinaryIO.readShort(input);
        // The reserved byte is read only to consume it, so the next record starts at the right
        // place.
        input.readByte(); // 读取预留字节
    }

    @Override
    public BoundingBox getBoundsBase() {
        BoundingBox bounds = new BoundingBox();
        // The half-width is half the size rounded up. Size 5 gives 3, so the box spans position ±
        // 3, six units across; size 0 gives an empty box at the position.
        double s = Math.ceil(size / 2.0);
        bounds.min.x = position.x - s;
        bounds.min.y = position.y - s;
        bounds.max.x = position.x + s;
        bounds.max.y = position.y + s;
        return bounds;
    }

    @Override
    public int getVersionBase() {
        return 0;
    }

    @Override
    public int serializedSizeBase() {
        return 0;
    }
}

/*
 * Annotation made of a single Path of points and arcs, filled by readFields and bounded by that
 * path's box.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.shape.BoundingBox;
import app.drawing.shape.Path;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.IOException;

public class PolylineAnnotation extends Annotation {

    public Path polylinePath;

    public PolylineAnnotation() {
        super();
        this.style = ShapeType.POLYLINE_SHAPE;
        polylinePath = new Path();
    }

    @Override
    public int getVersionBase() {
        return 0;
    }

    @Override
    public int serializedSizeBase() {
        return 0;
    }

    @Override
    public void readFields(LimitedInputStream reader, GVector2d originPoint)
            throws IOException {
        super.readFields(reader, originPoint);
        // One byte after the base fields is skipped. A short point count follows, then for each
        // point a flag byte and x, y doubles. A nonzero flag adds one more double and makes the
        // entry an arc carrying that flag. Points are kept as read, and originPoint is not
        // subtracted.
        reader.readByte();
        short numPts = BinaryIO.readShort(reader);
        for (int i = 0; i < numPts; i++) {
            byte flag = reader.readByte();
            double x = BinaryIO.readDouble(reader);
            double y = BinaryIO.readDouble(reader);
            GVector2d pt = new GVector2d(x, y);
            if (flag != 0) {
                double arcValue = BinaryIO.readDouble(reader);
                polylinePath.addArc(pt, flag, arcValue);
            } else {
                polylinePath.addPoint(pt);
            }
        }
    }

    @Override
    public BoundingBox getBoundsBase() {
        return polylinePath.getBox();
    }
}

/*
 * Represents one arc read from the binary stream: after the base fields it reads a start point, an
 * end point, a radius and a direction byte, and builds a GArc2d from them. createShapeBase turns
 * that arc into a layer-colored drawable and getBoundsBase boxes it; both return null until
 * readFields has set the arc.
 */
package app.drawing.dimension;

import app.display.ArcLine;
import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.drawing.shape.BoundingBox;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.IOException;

public class ArcShape
        extends BaseShape {
    public GArc2d arc;
    public byte direction;

    public ArcShape() {
        this.style = ShapeType.ARC;
    }

    @Override
    public GlDrawable createShapeBase() {
        if (this.arc != null) {
            BufferedShape shape;
            // When GArc2d.isValid rejects the arc, a straight line between its two endpoints is
            // drawn instead, so the entity still appears.
            if (!this.arc.isValid()) {
                shape = new LineShape(new GLine2d(this.arc.startPt, this.arc.endPt));
            } else {
                shape = new ArcLine(this.arc);
            }
            shape.setColor(new RgbaColor(this.layer));
            return shape;
        }
        return null;
    }

    @Override
    public BoundingBox getBoundsBase() {
        if (this.arc != null) {
            return new BoundingBox(this.arc.getBox());
        }
        return null;
    }

    @Override
    public void readFields(LimitedInputStream iS, GVector2d origin) throws IOException {
        super.readFields(iS, origin);
        // The stream order is fixed: x1, y1, x2, y2 and radius as doubles, then one direction
        // byte, which is kept in direction and also passed to the arc.
        double x1 = BinaryIO.readDouble(iS);
        double y1 = BinaryIO.readDouble(iS);
        double x2 = BinaryIO.readDouble(iS);
        double y2 = BinaryIO.readDouble(iS);
        double radius = BinaryIO.readDouble(iS);
        this.direction = iS.readByte();
        this.arc = new GArc2d(new GVector2d(x1, y1), new GVector2d(x2, y2), radius, this.direction);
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

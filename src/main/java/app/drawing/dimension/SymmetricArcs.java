/*
 * Reads a circle annotation stored as a center and a size, and draws it as two arcs in the layer
 * color. readFields reads the base fields, skips a short and a byte, and then fills the
 * PointHandle that both createShapeBase and getBoundsBase read.
 */
package app.drawing.dimension;

import app.display.ArcLine;
import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.PointHandle;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.IOException;

public class SymmetricArcs extends Annotation
{
  public PointHandle params;

  public SymmetricArcs()
  {
    params = new PointHandle();
    style = ShapeType.CIRCLE;
  }

  @Override
  public void readFields(final LimitedInputStream in, final GVector2d origin) throws IOException
  {
    super.readFields(in, origin);
    // skipped fields
    BinaryIO.readShort(in);
    in.readByte();
    final double x = BinaryIO.readDouble(in);
    final double y = BinaryIO.readDouble(in);
    // Coordinates are stored as read, with no origin offset applied.
    params.center.set(x, y);
    params.size = BinaryIO.readDouble(in);
  }

  @Override
  public GlDrawable createShapeBase()
  {
    // The constructor sets params, so null comes back only if the field is cleared later.
    if(params != null)
    {
      final ShapeGroup group = new ShapeGroup();
      // p0 and p1 are the points at size to the right and left of the center, e.g. center (0,0),
      // size 3 gives (3,0) and (-3,0). The two arcs join them in opposite orders.
      final GVector2d p0 = new GVector2d(this.params.center.x + this.params.size, this.params.center.y);
      final GVector2d p1 = new GVector2d(this.params.center.x - this.params.size, this.params.center.y);
      final GArc2d arc0 = new GArc2d(p0, p1, this.params.size, (byte)1);
      final GArc2d arc1 = new GArc2d(p1, p0, this.params.size, (byte)1);
      final BufferedShape bshape0 = new ArcLine(arc0);
      final BufferedShape bshape1 = new ArcLine(arc1);
      bshape0.setColor(new RgbaColor(this.layer));
      bshape1.setColor(new RgbaColor(this.layer));
      group.addChild(bshape0);
      group.addChild(bshape1);
      return group;
    }
    return null;
  }

  @Override
  public BoundingBox getBoundsBase()
  {
    return this.params.toBox();
  }

  @Override
  public int getVersionBase()
  {
    return 0;
  }

  @Override
  public int serializedSizeBase()
  {
    return 0;
  }
}

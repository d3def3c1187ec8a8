/*
 * Draws and stores a radius dimension for an arc. The drawing has a leader from a placed vertex to
 * the arc, an arrow head where the leader meets the arc, an extension arc when the leader points
 * outside the arc's span, and an "R" caption with the scaled radius. buildShapes turns arc,
 * vertex, weight, scale, textHeight and the inherited layer and rotation into a ShapeGroup, and it
 * also recomputes bounds, so getBoundsBase only copies what the last build produced. writeFields
 * and readHeader use the same field order, adding the origin to coordinates on write and
 * subtracting it on read.
 */
package app.drawing.dimension;

import app.display.ArcLine;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.AngleUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ArcRadiusDimension extends Annotation {
  public GArc2d arc;
  public GVector2d vertex;
  /**
   * Multiplies the radius only for the caption's number; all geometry uses the unscaled radius.
   */
  public float scale;
  /**
   * Caption height in drawing units; it also multiplies the font's unit text width to give the
   * caption's length.
   */
  public float textHeight;
  public short weight;
  public short mode2;
  /**
   * Holds nothing until buildShapes runs; reset clears it again.
   */
  public BoundingBox bounds;

  public ArcRadiusDimension() {
    reset();
    vertex = new GVector2d(0.0, 0.0);
    style = ShapeType.RADIUS_DIMENSION;
  }

  /**
   * Copies the vertex but keeps a reference to the given arc; shapes and bounds stay unset until
   * buildShapes runs.
   */
  public ArcRadiusDimension(final GArc2d arc, final GVector2d vertex) {
    reset();
    this.arc = arc;
    this.vertex = new GVector2d(vertex);
    computeTextHeight();
  }

  @Override
  public void writeFields(final DataOutputStream out, final Origin origin) throws IOException {
    super.writeFields(out, origin);
    BinaryIO.writeShort(out, weight);
    BinaryIO.writeShort(out, mode2);
    // Writes start, end, center and vertex in that order with the origin added; readHeader reads
    // them back in the same order.
    BinaryIO.writeDouble(out, arc.startPt.x + origin.x);
    BinaryIO.writeDouble(out, arc.startPt.y + origin.y);
    BinaryIO.writeDouble(out, arc.endPt.x + origin.x);
    BinaryIO.writeDouble(out, arc.endPt.y + origin.y);
    BinaryIO.writeDouble(out, arc.getCenterPt().x + origin.x);
    BinaryIO.writeDouble(out, arc.getCenterPt().y + origin.y);
    BinaryIO.writeDouble(out, vertex.x + origin.x);
    BinaryIO.writeDouble(out, vertex.y + origin.y);
    BinaryIO.writeFloat(out, scale);
    BinaryIO.writeFloat(out, textHeight);
  }

  @Override
  public GlDrawable createShapeBase() {
    buildShapes();
    return shape;
  }

  public void setVertex(final GVector2d vertex) {
    this.vertex.set(vertex);
    // Only marks the shapes as stale; nothing is rebuilt here.
    dirty = true;
  }

  @Override
  public BoundingBox getBoundsBase() {
    return new BoundingBox(bounds);
  }

  public void setScale(final float scale) {
    this.scale = scale;
  }

  @Override
  public int serializedSizeBase() {
    return headerSize + Annotation.FLAG_SELECTED * 2 + Annotation.FLAG_EXTRA * 8 + Annotation.FLAG_LINE * 2;
  }

  @Override
  public byte readHeader(final LimitedInputStream in, final Origin origin) throws IOException {
    final byte result = super.readHeader(in, origin);
    if (result != 0x0) {
      return result;
    }
    weight = BinaryIO.readShort(in);
    mode2 = BinaryIO.readShort(in);
    final double x1 = BinaryIO.readDouble(in) - origin.x;
    final double y1 = BinaryIO.readDouble(in) - origin.y;
    final double x2 = BinaryIO.readDouble(in) - origin.x;
    final double y2 = BinaryIO.readDouble(in) - origin.y;
    final double x3 = BinaryIO.readDouble(in) - origin.x;
    final double y3 = BinaryIO.readDouble(in) - origin.y;
    final GVector2d start = new GVector2d(x1, y1);
    final GVector2d end = new GVector2d(x2, y2);
    final GVector2d center = new GVector2d(x3, y3);
    // Start and end within 1e-4 of each other mean a full circle, which is rebuilt from the center
    // with the start point's distance as radius.
    if (start.isEqualTo(end, 1.0e-4)) {
      arc = new GArc2d(center, start.distanceTo(center));
    } else {
      arc = new GArc2d(start, end, center, false);
    }
    final double ax = BinaryIO.readDouble(in) - origin.x;
    final double ay = BinaryIO.readDouble(in) - origin.y;
    vertex.set(ax, ay);
    scale = BinaryIO.readFloat(in);
    textHeight = BinaryIO.readFloat(in);
    // Builds shapes and bounds at once so the loaded object can be drawn and bounded, then clears
    // dirty.
    buildShapes();
    dirty = false;
    return 0x0;
  }

  public final void buildShapes() {
    final ShapeGroup shape = new ShapeGroup();
    final RgbaColor color = new RgbaColor(layer);
    // Unit direction from the arc center toward the vertex; v2 is where that ray meets the arc,
    // e.g. center (0,0), radius 5, vertex (10,0) gives v2 (5,0).
    final GVector2d v1 = vertex.sub(arc.getCenterPt());
    v1.normal();
    final GVector2d v2 = arc.getCenterPt().add(v1.mul(arc.getRadius()));
    final LineShape bar = new LineShape(new GLine2d(vertex, v2));
    bar.setLineWidth(weight);
    bar.setColor(color);
    shape.addChild(bar);
    final GVector2d v3 = vertex.sub(v2);
    v3.normal();
    final double h = v2.distanceTo(vertex);
    // Arrow strokes are 5% of the leader length, so a leader of 5 gives strokes 0.25 long.
    final double h2 = h * 0.05;
    // arrow head at the arc, two strokes at +/-30 degrees
    final GVector2d e1 = v2.add(v3.rotate(0.5235987755982988).mul(h2));
    final LineShape hat2 = new LineShape(new GLine2d(e1, v2));
    hat2.setLineWidth(weight);
    hat2.setColor(color);
    shape.addChild(hat2);
    final GVector2d e2 = v2.add(v3.rotate(-0.5235987755982988).mul(h2));
    final LineShape hat3 = new LineShape(new GLine2d(e2, v2));
    hat3.setLineWidth(weight);
    hat3.setColor(color);
    shape.addChild(hat3);
    Boolean isInternalArc = true;
    // Only an open arc whose sweep is more than two degrees short of a full turn is tested; closed
    // or nearly full arcs keep the leader as internal. The test allows one degree of slack at each
    // end.
    if (!arc.isClosed() && Math.PI * 2.0 - AngleUtils.normalizeAngle(arc.getEndAngle() - arc.getStartAngle(), 5.0e-5) > 0.03490658503988659) {
      final double angle = v1.angle();
      if (arc.getStartAngle() < arc.getEndAngle()) {
        isInternalArc = (angle - arc.getStartAngle() > -0.017453292519943295 && angle - arc.getEndAngle() < 0.017453292519943295);
      } else {
        // With start above end the span wraps through zero, so meeting either bound is enough.
        isInternalArc = (angle - arc.getStartAngle() > -0.017453292519943295 || angle - arc.getEndAngle() < 0.017453292519943295);
      }
    }
    // extension arc drawn when the leader points outside the arc's span
    GArc2d arc = null;
    if (isInternalArc == true) {
      arc = null;
    } else {
      final GVector2d ws = this.arc.startPt.sub(this.arc.getCenterPt());
      final GVector2d we = this.arc.endPt.sub(this.arc.getCenterPt());
      GVector2d start;
      GVector2d end;
      // The extension runs between the leader point and one degree past the arc end that is
      // angularly nearer to the leader.
      if (v1.angleTo(ws) < we.angleTo(v1)) {
        final GVector2d w = new GVector2d(1.0, 0.0).rotate(this.arc.getStartAngle() - 0.017453292519943295);
        start = new GVector2d(v2);
        end = this.arc.getCenterPt().add(w.mul(this.arc.getRadius()));
      } else {
        final GVector2d w = new GVector2d(1.0, 0.0).rotate(this.arc.getEndAngle() + 0.017453292519943295);
        start = this.arc.getCenterPt().add(w.mul(this.arc.getRadius()));
        end = new GVector2d(v2);
      }
      arc = new GArc2d(start, end, this.arc.getCenterPt(), false);
      final ArcLine arcShape = new ArcLine(arc);
      arcShape.setColor(color);
      arcShape.setLineWidth(weight);
      shape.addChild(arcShape);
    }
    double txtRot = v3.angle();
    // If the caption angle relative to the annotation rotation lies between 90 and 270 degrees, it
    // is turned by half a turn.
    final double u = AngleUtils.normalizeAngle(txtRot - rotation, 5.0e-5);
    // keep the caption readable (not upside down)
    if (u - Math.PI / 2.0 > 5.0e-5 && u - 4.71238898038469 < 5.0e-5) {
      txtRot -= Math.PI;
    }
    // Caption shows radius times scale with up to three decimals, e.g. radius 2.5 and scale 2
    // gives "R5".
    final double arcScaledRadius = this.arc.getRadius() * scale;
    final String prefix = new String("R");
    final DecimalFormat df = new DecimalFormat("#0.###");
    final String caption = prefix.concat(df.format(arcScaledRadius));
    final double b = GFontUtil.getTextWidth(caption) * textHeight;
    // Moves the caption back from the vertex toward the arc by half its width, then 0.2 text
    // heights sideways off the leader.
    final GVector2d caption_pos = vertex.sub(v3.mul(b * 0.5));
    final GVector2d nn = new GVector2d(1.0, 0.0).rotate(txtRot + Math.PI / 2.0);
    final GVector2d start2 = caption_pos.add(nn.mul(textHeight * 0.2));
    final TextShape text = new TextShape(caption, new Point3f((float) start2.x, (float) start2.y, 0.0f), (float) Math.toDegrees(txtRot), textHeight, (byte) 2, (byte) 1);
    text.setLineWidth(weight);
    text.setColor(color);
    shape.addChild(text);
    this.shape = shape;
    // u2 and v4 are opposite corners of the caption's box, and both are added to the bounds.
    final GVector2d u2 = start2.add(v3.mul(b * 0.5));
    final GVector2d v4 = start2.add(nn.mul(textHeight)).add(v3.mul(-b * 0.5));
    // With a rotation, the points and the extension arc are turned back about (0,0) and boxed
    // there, and the box is turned forward again. This changes v2, u2, v4 and the local arc, none
    // of which are used afterwards.
    if (Double.compare(Math.abs(rotation), 1.0e-6) > 0) {
      final GVector2d center2 = new GVector2d(0.0, 0.0);
      final GVector2d vertr = new GVector2d(vertex);
      GeometryUtils.rotateAround(vertr, center2, -rotation);
      GeometryUtils.rotateAround(v2, center2, -rotation);
      final BoundingBox box = new BoundingBox(vertr, v2);
      if (arc != null) {
        arc.rotate(center2, -rotation);
        box.union(new BoundingBox(arc.getBox()));
      }
      GeometryUtils.rotateAround(u2, center2, -rotation);
      GeometryUtils.rotateAround(v4, center2, -rotation);
      box.include(u2);
      box.include(v4);
      this.bounds = GeometryUtils.rotateBox(box, center2, rotation);
    } else {
      this.bounds = new BoundingBox(vertex, v2);
      if (arc != null) {
        this.bounds.union(new BoundingBox(arc.getBox()));
      }
      this.bounds.include(u2);
      this.bounds.include(v4);
    }
  }

  /**
   * Sizes the text so the caption's length is at most half the radius and at most half the arc
   * length: radius 10 and arc length 8 give min(5,4)=4, divided by the caption's unit width.
   */
  public final void computeTextHeight() {
    final double arcLength = arc.length();
    final double arcRadius = arc.getRadius();
    final String prefix = new String("R");
    final DecimalFormat df = new DecimalFormat("#0.###");
    final String caption = prefix.concat(df.format(arcRadius));
    final double captionMaxL = arcRadius * 0.5;
    final double captionL = GFontUtil.getTextWidth(caption);
    textHeight = (float) (Math.min(captionMaxL, arcLength * 0.5) / captionL);
    // A height that is tiny, zero, negative, NaN or infinite, for instance from a zero radius,
    // falls back to 1.
    if (!(textHeight > 1.0e-5) || Float.isInfinite(textHeight)) {
      textHeight = 1.0f;
    }
  }

  @Override
  public int getVersionBase() {
    return 1;
  }

  @Override
  public int getRevisionBase() {
    return 1;
  }

  /**
   * Leaves arc, vertex and textHeight as they are; the constructors handle those.
   */
  public final void reset() {
    bounds = null;
    shape = null;
    visible = false;
    mode2 = 0;
    weight = 2;
    scale = 1.0f;
    style = ShapeType.RADIUS_DIMENSION;
  }
}

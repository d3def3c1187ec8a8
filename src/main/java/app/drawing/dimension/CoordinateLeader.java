/*
 * Draws a coordinate leader: a line from startPoint to endPoint, a horizontal shelf beyond
 * endPoint, and two labels showing the stored coordinate. drawInto computes textWidth from the
 * label text, and getBoundsBase reuses that width, so bounds are only as current as the last draw;
 * textWidth is 0 until then. readHeader and readFields load the points relative to a given offset.
 * writeFields adds that offset back, writes fields in readHeader's order, and writes the
 * coordinate unshifted. Rotation is handled by working in an unrotated frame and rotating the
 * results back.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CoordinateLeader extends Annotation {
   /**
    * Leader start; the shelf and labels are placed at the other end.
    */
   public GVector2d startPoint;
   public GVector2d endPoint;
   /**
    * Value shown in the labels, set through setTextPosition; it is not used to place any geometry.
    */
   public GVector2d coordinate;
   /**
    * Shelf length, derived in drawInto from the wider label; getBoundsBase reads it.
    */
   public float textWidth;
   /**
    * Only read and written by the stream methods here; stays 1 unless loaded.
    */
   public float scaleFactor;
   /**
    * Text height of the labels; it also scales the label offset (0.2×) and the bounds height
    * (2.2×).
    */
   public float leaderScale;

   public CoordinateLeader() {
      this.visible = false;
      this.startPoint = new GVector2d();
      this.endPoint = new GVector2d();
      this.coordinate = new GVector2d();
      this.scaleFactor = 1.0F;
      this.style = ShapeType.COORDINATE_LEADER;
   }

   public void setEndAndScale(float scale, GVector2d point) {
      this.leaderScale = scale;
      this.endPoint.set(point);
   }

   @Override
   public GlDrawable createShapeBase() {
      ShapeGroup group = new ShapeGroup();
      this.drawInto(group);
      return group;
   }

   public void setStartPoint(GVector2d point) {
      this.startPoint.set(point);
   }

   @Override
   public BoundingBox getBoundsBase() {
      // Rotations within 1e-6 radians of zero take the direct path below. Otherwise both points
      // are turned back by -rotation about the origin so the text box can be built axis-aligned,
      // and the combined box is then rotated forward again.
      if(Double.compare(Math.abs(this.rotation), 1.0E-6D) > 0) {
         GVector2d origin = new GVector2d(this.endPoint);
         GVector2d start = new GVector2d(this.startPoint);
         GVector2d center = new GVector2d(0.0D, 0.0D);
         GeometryUtils.rotateAround(origin, center, -this.rotation);
         GeometryUtils.rotateAround(start, center, -this.rotation);
         double width = (double)this.textWidth;
         double height = this.leaderScale * 2.2D;
         GVector2d tangent = origin.sub(start);
         // Only the sign of the leader's x run matters: the shelf extends one text width to the
         // right or left of the end. Example: with end (5,0), start (0,0) and textWidth 10,
         // tangent becomes (1,0) and the text rectangle is placed at (10,0), half a width past the
         // end.
         if(tangent.x < 0.0D) {
            tangent.set(-1.0D, 0.0D);
         } else {
            tangent.set(1.0D, 0.0D);
         }

         GVector2d dir = origin.add(tangent.mul(0.5D * width));
         BoundingBox extraRect = new BoundingBox(dir, width, height);
         BoundingBox lead = new BoundingBox(start, origin);
         // The result covers both the leader segment and the text rectangle, which is textWidth
         // wide and 2.2×leaderScale tall.
         lead.union(extraRect);
         lead = GeometryUtils.rotateBox(lead, center, this.rotation);
         return lead;
      } else {
         BoundingBox lead = new BoundingBox(this.startPoint, this.endPoint);
         double width = (double)this.textWidth;
         double height = this.leaderScale * 2.2D;
         GVector2d tangent = this.endPoint.sub(this.startPoint);
         if(tangent.x < 0.0D) {
            tangent.set(-1.0D, 0.0D);
         } else {
            tangent.set(1.0D, 0.0D);
         }

         GVector2d dir = this.endPoint.add(tangent.mul(0.5D * width));
         BoundingBox extraRect = new BoundingBox(dir, width, height);
         lead.union(extraRect);
         return lead;
      }
   }

   @Override
   public int serializedSizeBase() {
      return this.headerSize + FLAG_EXTRA * 4 + FLAG_LINE * 2 + FLAG_EXTRA * 2;
   }

   public GVector2d getStartPoint() {
      return new GVector2d(this.startPoint);
   }

   @Override
   public void drawInto(ShapeGroup outShape) {
      RgbaColor textColor = new RgbaColor(this.layer);
      LineShape line = new LineShape(new GLine2d(this.startPoint, this.endPoint));
      line.setColor(textColor);
      line.setLineWidth(2);
      outShape.addChild(line);
      double xDisplay = this.coordinate.x;
      double yDisplay = this.coordinate.y;
      String floorPrecision = "#0.000";
      int precision = 0;
      StyleFlags flags = this.unitInfo;
      boolean convertUnits = false;
      // With no unit info, values are shown unconverted with the default three-decimal pattern.
      if(flags != null) {
         convertUnits = !flags.coordUnitActual;
         precision = flags.coordPrecision;
      }

      // Stored coordinates are divided by 1000 unless the unit info's coordUnitActual is set.
      if(convertUnits) {
         xDisplay /= 1000.0D;
         yDisplay /= 1000.0D;
      }

      // A nonzero precision replaces the default pattern with one built from precision - 1.
      if(precision != 0) {
         floorPrecision = StringUtils.buildDecimalPattern(precision - 1);
      }

      DecimalFormat decimalFormat = new HalfUpDecimalFormat(floorPrecision);
      // the "X" label shows the y value and the "Y" label the x value
      String xString = " X=" + decimalFormat.format(yDisplay);
      String yString = " Y=" + decimalFormat.format(xDisplay);
      // Takes the wider of the two labels times leaderScale and keeps 0.8 of it. Example: label
      // widths 6 and 5 at leaderScale 2 give 12, stored as 9.6.
      this.textWidth = GFontUtil.getTextWidth(xString) > GFontUtil.getTextWidth(yString)?GFontUtil.getTextWidth(xString) * this.leaderScale:GFontUtil.getTextWidth(yString) * this.leaderScale;
      this.textWidth *= 0.8F;
      boolean pointsRight = false;
      // The leader direction is tested in the unrotated frame. The shelf then runs along the
      // rotated x axis, forward if the leader runs rightward there and backward otherwise.
      GVector2d tangent = this.endPoint.sub(this.startPoint).rotate(-this.rotation);
      GVector2d dir = (new GVector2d(1.0D, 0.0D)).rotate(this.rotation);
      if(tangent.x < 0.0D) {
         tangent.set(dir.mul(-1.0D));
         pointsRight = false;
      } else {
         tangent.set(dir);
         pointsRight = true;
      }

      GVector2d point0 = this.endPoint.add(tangent.mul((double)this.textWidth));
      LineShape lead = new LineShape(new GLine2d(this.endPoint, point0));
      lead.setColor(textColor);
      lead.setLineWidth(2);
      outShape.addChild(lead);
      GVector2d horInsert = new GVector2d();
      // Text always starts at the shelf's left end in the local frame: endPoint when the shelf
      // goes right, the far end point0 when it goes left.
      if(pointsRight) {
         horInsert.set(this.endPoint);
      } else {
         horInsert.set(point0);
      }

      double offset = this.leaderScale * 0.2D;
      GVector2d dirOffset = null;
      // When the tangent was reversed, rotating a quarter turn the opposite way yields the same
      // perpendicular. So the first label always sits on one side of the shelf and the second on
      // the other.
      if(pointsRight) {
         dirOffset = tangent.rotate(1.5707963267948966D);
      } else {
         dirOffset = tangent.rotate(-1.5707963267948966D);
      }

      // Each label is moved 0.2×leaderScale off the shelf; the two text shapes differ only in
      // their text, side and last alignment argument.
      Point3f textPoint0 = new Point3f((float)(horInsert.x + offset * dirOffset.x), (float)(horInsert.y + offset * dirOffset.y), 0.0F);
      Point3f textPoint1 = new Point3f((float)(horInsert.x - offset * dirOffset.x), (float)(horInsert.y - offset * dirOffset.y), 0.0F);
      TextShape text = new TextShape(xString, textPoint0, (float)Math.toDegrees(this.rotation), this.leaderScale, (byte)0, (byte)1);
      text.setColor(textColor);
      text.setLineWidth(2);
      outShape.addChild(text);
      text = new TextShape(yString, textPoint1, (float)Math.toDegrees(this.rotation), this.leaderScale, (byte)0, (byte)0);
      text.setColor(textColor);
      text.setLineWidth(2);
      outShape.addChild(text);
   }

   @Override
   public GVector2d getAnchorPoint(float radius) {
      // The snap box is the bounds grown by snapDistance × radius along the current rotation, and
      // getRotatedEnd takes the anchor from it.
      BoundingBox bounds = this.getBoundsBase();
      if(bounds != null) {
         bounds.expand(this.snapDistance * radius, this.rotation);
         return this.getRotatedEnd(bounds);
      } else {
         return null;
      }
   }

   public void setTextPosition(GVector2d pt) {
      this.coordinate.set(pt);
   }

   @Override
   public void readFields(LimitedInputStream in, GVector2d baseOffset) throws IOException {
      // After the base fields, reads four doubles (start, end) and a float scale; the points are
      // stored minus baseOffset.
      super.readFields(in, baseOffset);
      double x1 = BinaryIO.readDouble(in) - baseOffset.x;
      double y1 = BinaryIO.readDouble(in) - baseOffset.y;
      double x2 = BinaryIO.readDouble(in) - baseOffset.x;
      double y2 = BinaryIO.readDouble(in) - baseOffset.y;
      float scale = BinaryIO.readFloat(in);
      this.setStartPoint(new GVector2d(x1, y1));
      this.setEndAndScale(scale, new GVector2d(x2, y2));
      // This layout carries no coordinate, so the label value is the start point in unshifted
      // stream coordinates.
      this.setTextPosition(this.startPoint.add(baseOffset));
   }

   @Override
   public byte readHeader(LimitedInputStream in, Origin GlobalOffset) throws IOException {
      byte result = super.readHeader(in, GlobalOffset);
      // A nonzero result from the base header stops reading and leaves this object's own fields
      // unchanged.
      if(result != 0) {
         return result;
      } else {
         double x1 = BinaryIO.readDouble(in) - GlobalOffset.x;
         double y1 = BinaryIO.readDouble(in) - GlobalOffset.y;
         double x2 = BinaryIO.readDouble(in) - GlobalOffset.x;
         double y2 = BinaryIO.readDouble(in) - GlobalOffset.y;
         this.leaderScale = BinaryIO.readFloat(in);
         this.scaleFactor = BinaryIO.readFloat(in);
         this.setStartPoint(new GVector2d(x1, y1));
         this.setEndAndScale(this.leaderScale, new GVector2d(x2, y2));
         double textX;
         double textY;
         // Version 2 and above carry the label coordinate explicitly. Older data derive it from
         // the start point plus the offset, as readFields does.
         if(this.version > 1) {
            textX = BinaryIO.readDouble(in);
            textY = BinaryIO.readDouble(in);
            this.setTextPosition(new GVector2d(textX, textY));
         } else {
            this.setTextPosition(this.startPoint.add(new GVector2d(GlobalOffset.x, GlobalOffset.y)));
         }

         return 0;
      }
   }

   @Override
   public void writeFields(DataOutputStream out, Origin GlobalOffset) throws IOException {
      super.writeFields(out, GlobalOffset);
      // Points are written with the offset added, inverting the subtraction on read. The field
      // order matches readHeader's version 2 layout, with the coordinate last and unshifted.
      BinaryIO.writeDouble(out, this.startPoint.x + GlobalOffset.x);
      BinaryIO.writeDouble(out, this.startPoint.y + GlobalOffset.y);
      BinaryIO.writeDouble(out, this.endPoint.x + GlobalOffset.x);
      BinaryIO.writeDouble(out, this.endPoint.y + GlobalOffset.y);
      BinaryIO.writeFloat(out, this.leaderScale);
      BinaryIO.writeFloat(out, this.scaleFactor);
      BinaryIO.writeDouble(out, this.coordinate.x);
      BinaryIO.writeDouble(out, this.coordinate.y);
   }

   @Override
   public boolean hasFlag(int flag) {
      return (flag & 48) > 0;
   }

   @Override
   public int getVersionBase() {
      return 2;
   }

   @Override
   public int getRevisionBase() {
      return 2;
   }
}

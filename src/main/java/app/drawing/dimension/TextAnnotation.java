/*
 * Draws a leader with a text block: a line from startPoint to endPoint, a two-stroke arrowhead at
 * the start, and the text lines in a framed box beside the end. buildGeometry produces both the
 * drawable group and the outline used for bounds, so the outline exists only after readHeader or
 * createShapeBase has called it. readHeader reads points relative to an offset, and writeFields
 * writes the same fields in the same order with the offset added back. setText only marks the
 * annotation dirty.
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
import app.ui.dialog.AngleUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class TextAnnotation extends Annotation {

   public GVector2d startPoint;
   public GVector2d endPoint;
   public String text;
   public float textHeight;
   public short lineWeight;
   public int colorIndex;
   /**
    * Box covering the start point and the text frame; buildGeometry sets it and getBoundsBase
    * copies it.
    */
   public BoundingBox outline;


   public TextAnnotation() {
      this.initDefaults();
      this.startPoint = new GVector2d();
      this.endPoint = new GVector2d();
      this.text = "";
      this.textHeight = 1.0F;
   }

   /**
    * Both constructors call this. It resets shape and outline to null, so geometry must be rebuilt
    * before bounds are read.
    */
   public final void initDefaults() {
      this.outline = null;
      this.shape = null;
      this.visible = false;
      this.lineWeight = 2;
      this.colorIndex = 0;
      this.style = ShapeType.TEXT_ANNOTATION;
   }

   public TextAnnotation(GVector2d start, GVector2d end, String text, float textHeight) {
      this.initDefaults();
      this.startPoint = new GVector2d(start);
      this.endPoint = new GVector2d(end);
      this.text = text;
      this.textHeight = textHeight;
   }

   @Override
   public byte readHeader(LimitedInputStream in, Origin GlobalOffset) throws IOException {
      byte result = super.readHeader(in, GlobalOffset);
      if(result != 0) {
         return result;
      } else {
         // Layout after the base header: line weight, color index, start and end as doubles, the
         // text, then the text height.
         this.lineWeight = BinaryIO.readShort(in);
         this.colorIndex = BinaryIO.readInt(in);
         double x1 = BinaryIO.readDouble(in) - GlobalOffset.x;
         double y1 = BinaryIO.readDouble(in) - GlobalOffset.y;
         double x2 = BinaryIO.readDouble(in) - GlobalOffset.x;
         double y2 = BinaryIO.readDouble(in) - GlobalOffset.y;
         this.startPoint = new GVector2d(x1, y1);
         this.endPoint = new GVector2d(x2, y2);
         this.text = BinaryIO.readLengthPrefixedString(in, 4);
         this.textHeight = BinaryIO.readFloat(in);
         // Building here makes the outline available as soon as loading ends.
         this.buildGeometry();
         return 0;
      }
   }

   @Override
   public void writeFields(DataOutputStream out, Origin GlobalOffset) throws IOException {
      super.writeFields(out, GlobalOffset);
      BinaryIO.writeShort(out, this.lineWeight);
      BinaryIO.writeInt(out, this.colorIndex);
      BinaryIO.writeDouble(out, this.startPoint.x + GlobalOffset.x);
      BinaryIO.writeDouble(out, this.startPoint.y + GlobalOffset.y);
      BinaryIO.writeDouble(out, this.endPoint.x + GlobalOffset.x);
      BinaryIO.writeDouble(out, this.endPoint.y + GlobalOffset.y);
      BinaryIO.writeString(out, this.text, 4);
      BinaryIO.writeFloat(out, this.textHeight);
   }

   @Override
   public GlDrawable createShapeBase() {
      this.buildGeometry();
      return this.shape;
   }

   @Override
   public BoundingBox getBoundsBase() {
      return new BoundingBox(this.outline);
   }

   @Override
   public int serializedSizeBase() {
      byte[] textBytes = this.text.getBytes();
      // Includes the byte length of the text, so the size varies with the content.
      return this.headerSize + FLAG_SELECTED + FLAG_SIZE + FLAG_EXTRA * 4 + FLAG_SIZE + textBytes.length + FLAG_LINE;
   }

   @Override
   public int getVersionBase() {
      return 1;
   }

   @Override
   public int getRevisionBase() {
      return 1;
   }

   public final void buildGeometry() {
      ShapeGroup group = new ShapeGroup();
      RgbaColor color = new RgbaColor(this.layer);
      GVector2d dir = this.endPoint.sub(this.startPoint);
      dir.normal();
      LineShape horizontalLine = new LineShape(new GLine2d(new GVector2d(this.startPoint.x, this.startPoint.y), new GVector2d(this.endPoint.x, this.endPoint.y)));
      horizontalLine.setLineWidth(this.lineWeight);
      horizontalLine.setColor(color);
      group.addChild(horizontalLine);
      // The arrow strokes start at the start point and lean 30 degrees to either side of the
      // leader direction, scaled by 5% of the leader length; a leader 20 long gives a factor of 1.
      double triangleSize = this.endPoint.distanceTo(this.startPoint) * 0.05D;
      GVector2d topDir = dir.rotate(0.5235987755982988D);
      GVector2d topPoint = this.startPoint.add(topDir.mul(triangleSize));
      LineShape topLine = new LineShape(new GLine2d(new GVector2d(topPoint.x, topPoint.y), new GVector2d(this.startPoint.x, this.startPoint.y)));
      topLine.setLineWidth(this.lineWeight);
      topLine.setColor(color);
      group.addChild(topLine);
      GVector2d bottomDir = dir.rotate(-0.5235987755982988D);
      GVector2d bottomPoint = this.startPoint.add(bottomDir.mul(triangleSize));
      LineShape bottomLine = new LineShape(new GLine2d(new GVector2d(bottomPoint.x, bottomPoint.y), new GVector2d(this.startPoint.x, this.startPoint.y)));
      bottomLine.setLineWidth(this.lineWeight);
      bottomLine.setColor(color);
      group.addChild(bottomLine);
      List<String> lines = StringUtils.splitString(this.text, '\n');
      int lineCount = lines.size();
      boolean isEvenLine = lineCount % 2 == 0;
      byte verticalAlignMode = 0;
      int middleIndex;
      // middleIndex is the line drawn at the base position: 5 lines give 2, 4 lines give 1, and
      // one or two lines give 0.
      if(lineCount > 2) {
         middleIndex = lineCount / 2;
         if(isEvenLine) {
            --middleIndex;
         }
      } else {
         middleIndex = 0;
      }

      // Even counts use vertical alignment 1 and odd counts use 2; for even counts the base is
      // also raised by margin further down.
      if(isEvenLine) {
         verticalAlignMode = 1;
      } else {
         verticalAlignMode = 2;
      }

      double margin = this.textHeight * 0.2D;
      double finalAngle = dir.angle();
      // The leader angle is measured in the annotation's unrotated frame and normalised with a
      // 5e-5 tolerance.
      finalAngle = AngleUtils.normalizeAngle(finalAngle - this.rotation, 5.0E-5D);
      GVector2d flipDir = new GVector2d(1.0D, 0.0D);
      boolean isFlipped = false;
      // A leader that points leftward in that frame, with its angle strictly between a quarter and
      // three quarters of a turn, puts the text on the negative x side of the end and switches the
      // horizontal alignment to 1.
      if(finalAngle - 1.5707963267948966D > 5.0E-5D && finalAngle - 4.71238898038469D < 5.0E-5D) {
         flipDir.set(-1.0D, 0.0D);
         isFlipped = true;
      }

      GVector2d flipDisplacement = flipDir.rotate(this.rotation);
      GVector2d baseTextPos = this.endPoint.add(flipDisplacement.mul(margin));
      GVector2d upDisplacement = (new GVector2d(0.0D, 1.0D)).rotate(this.rotation);
      if(isEvenLine) {
         baseTextPos = baseTextPos.add(upDisplacement.mul(margin));
      }

      double maxLineWidth = 0.0D;

      for(int i = 0; i < lineCount; ++i) {
         GVector2d lineTextPos;
         if(i == middleIndex) {
            lineTextPos = baseTextPos;
         } else {
            lineTextPos = baseTextPos.add(upDisplacement.mul(this.textHeight * 1.2D * (double)(middleIndex - i)));
         }

         String line = lines.get(i);
         Point3f pointCoord = new Point3f((float)lineTextPos.x, (float)lineTextPos.y, 0.0F);
         TextShape textSub = new TextShape(line, pointCoord, (float)Math.toDegrees(this.rotation), this.textHeight, isFlipped?(byte)1:0, verticalAlignMode);
         textSub.setColor(color);
         textSub.setLineWidth(this.lineWeight);
         group.addChild(textSub);
         maxLineWidth = Math.max(GFontUtil.getTextWidth(line), maxLineWidth);
      }

      // frame around the text block
      double width = maxLineWidth * (double)this.textHeight * 0.8D + margin * 2.0D;
      double height = (double)this.textHeight * 1.2D * (double)lineCount + margin * 2.0D;
      // The frame is centred vertically on endPoint and extends width toward the text side: v1 is
      // the top near corner, v2 top far, v3 bottom far, v4 bottom near.
      GVector2d v1 = this.endPoint.add(upDisplacement.mul(height * 0.5D));
      GVector2d v2 = v1.add(flipDisplacement.mul(width));
      GVector2d v3 = v2.sub(upDisplacement.mul(height));
      GVector2d v4 = v3.sub(flipDisplacement.mul(width));
      // Each side gets fresh vectors, so rotating v1 to v4 in place further down does not move the
      // drawn frame.
      LineShape topSide = new LineShape(new GLine2d(new GVector2d(v1.x, v1.y), new GVector2d(v2.x, v2.y)));
      topSide.setLineWidth(this.lineWeight);
      topSide.setColor(color);
      group.addChild(topSide);
      LineShape rightSide = new LineShape(new GLine2d(new GVector2d(v2.x, v2.y), new GVector2d(v3.x, v3.y)));
      rightSide.setLineWidth(this.lineWeight);
      rightSide.setColor(color);
      group.addChild(rightSide);
      LineShape bottomSide = new LineShape(new GLine2d(new GVector2d(v3.x, v3.y), new GVector2d(v4.x, v4.y)));
      bottomSide.setLineWidth(this.lineWeight);
      bottomSide.setColor(color);
      group.addChild(bottomSide);
      LineShape leftSide = new LineShape(new GLine2d(new GVector2d(v4.x, v4.y), new GVector2d(v1.x, v1.y)));
      leftSide.setLineWidth(this.lineWeight);
      leftSide.setColor(color);
      group.addChild(leftSide);
      this.shape = group;
      GVector2d rp1;
      // Under rotation, the start point and frame corners are turned back about the origin and
      // boxed axis-aligned, and that box is rotated forward.
      if(Double.compare(Math.abs(this.rotation), 1.0E-6D) > 0) {
         rp1 = new GVector2d(0.0D, 0.0D);
         GVector2d rp = new GVector2d(this.startPoint);
         GeometryUtils.rotateAround(rp, rp1, -this.rotation);
         GeometryUtils.rotateAround(v1, rp1, -this.rotation);
         GeometryUtils.rotateAround(v2, rp1, -this.rotation);
         GeometryUtils.rotateAround(v3, rp1, -this.rotation);
         GeometryUtils.rotateAround(v4, rp1, -this.rotation);
         BoundingBox bbox = new BoundingBox(rp, v1);
         bbox.include(v2);
         bbox.include(v3);
         bbox.include(v4);
         bbox = GeometryUtils.rotateBox(bbox, rp1, this.rotation);
         this.outline = bbox;
      } else {
         BoundingBox bbox = new BoundingBox(this.startPoint, v1);
         bbox.include(v2);
         bbox.include(v3);
         bbox.include(v4);
         this.outline = bbox;
      }

   }

   public String getText() {
      return this.text;
   }

   /**
    * Does not rebuild shape or outline; those change only when buildGeometry runs again.
    */
   public void setText(String str) {
      this.text = str;
      this.dirty = true;
   }
}

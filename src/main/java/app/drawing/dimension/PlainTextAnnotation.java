/*
 * Models a single-line text annotation placed by a baseline point, a font size, an extra rotation
 * and two alignment bytes. A text width estimated through GFontUtil drives both the bounding box
 * and the handle-drag resize, and createShapeBase turns the fields into a TextShape. getHandles
 * must run before adjustPoint, because it fills cursorStates, which maps each handle index to the
 * case adjustPoint applies.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.TextShape;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;

public class PlainTextAnnotation extends Annotation
{
  public byte verticalAlign;
  public byte horizontalAlign;
  public float fontSize;
  public float rotationOffset;
  public GVector2d position = new GVector2d();
  public String text;
  public SparseArray<Integer> cursorStates = new SparseArray<>();

  public PlainTextAnnotation() {
    this.style = ShapeType.TEXT_ANNOTATION2;
  }

  public PlainTextAnnotation(GVector2d adjustStart, float fontSize) {
    this();
    this.position.set(adjustStart);
    this.fontSize = fontSize;
    this.horizontalAlign = 0;
    this.verticalAlign = 1;
    this.rotationOffset = 0.0F;
    this.layer = 16777215;
  }

  @Override
  public BoundingBox getBoundsBase() {
    // Width scales with font size. getTextWidth 5 and fontSize 10 give 5*10*0.8 = 40, so an
    // unrotated box at (0,0) runs from (0,-1) to (40,10).
    float textWidth = GFontUtil.getTextWidth(this.text) * this.fontSize * 0.8F;
    // Rotations within 1e-6 of zero use the axis-aligned box. Other rotations build four corners
    // along the text direction and its quarter-turn normal.
    if (Double.compare(Math.abs(this.rotation), 1.0E-06D) > 0) {
      GVector2d textDirection = new GVector2d(1.0D, 0.0D).rotate(this.rotation);
      GVector2d textUp = textDirection.rotate(1.5707963267948966D);

      GVector2d[] corners = new GVector2d[4];
      // Corners run below-left, top-left and top-right, then 1.1 font sizes back down to
      // below-right. The box reaches 0.1 font size under the baseline and one font size above it.
      corners[0] = this.position.add(textUp.mul(-this.fontSize * 0.1F));
      corners[1] = this.position.add(textUp.mul(this.fontSize));
      corners[2] = corners[1].add(textDirection.mul(textWidth));
      corners[3] = corners[2].add(textUp.mul(-this.fontSize * 1.1F));

      BoundingBox bounds = new BoundingBox();
      bounds.setCorners(corners);
      return bounds;
    }

    GVector2d bottomLeft = new GVector2d(this.position.x, this.position.y - this.fontSize * 0.1F);
    GVector2d topRight = new GVector2d(this.position.x + textWidth, this.position.y + this.fontSize);
    return new BoundingBox(bottomLeft, topRight);
  }

  public void setPosition(GVector2d insertPoint) {
    // Keeps the given vector object itself, so later in-place changes to it also move the text.
    this.position = insertPoint;
    this.dirty = true;
  }

  @Override
  public void moveTo(GVector2d displacement)
  {
    this.position = this.position.add(displacement);
    this.dirty = true;
  }

  public void setText4(String text) {
    this.text = text;
    this.dirty = true;
  }

  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
    this.dirty = true;
  }

  @Override
  public int serializedSizeBase()
  {
    int size = this.headerSize;
    byte[] textBytes = this.text.getBytes();
    size += FLAG_SELECTED;
    size += textBytes.length;
    size += 2 * FLAG_LINE;
    size += 2 * FLAG_EXTRA;

    size += 2 * FLAG_BASE;
    return size;
  }

  @Override
  public int getVersionBase()
  {
    return 1;
  }

  @Override
  public int getRevisionBase() {
    return 2;
  }

  @Override
  public void setText(String text)
  {
    setText4(text);
  }

  @Override
  public GlDrawable createShapeBase()
  {
    Point3f position = new Point3f((float)this.position.x, (float)this.position.y, 0.0F);
    // Both rotations are treated as radians and are added before the conversion to degrees for
    // TextShape.
    float angle = (float)Math.toDegrees(this.rotationOffset + this.rotation);
    TextShape shape = new TextShape(this.text, position, angle, this.fontSize, this.horizontalAlign, this.verticalAlign);
    shape.setColor(new RgbaColor(this.layer));
    shape.setLineWidth(3);
    return shape;
  }

  @Override
  public String getName()
  {
    return this.text;
  }

  @Override
  public void readFields(LimitedInputStream reader, GVector2d offset) throws IOException {
    super.readFields(reader, offset);
    this.text = BinaryIO.readLengthPrefixedString(reader, 2);
    // Documents whose version compares above "2.0" store the font size as a float; older ones
    // store a short that widens to float.
    if (compareVersion(CadDocument.getVersion(), "2.0") > 0)
      this.fontSize = BinaryIO.readFloat(reader);
    else
      this.fontSize = BinaryIO.readShort(reader);
    this.rotationOffset = BinaryIO.readFloat(reader);
    // Stored coordinates are absolute. Subtracting the offset makes position relative, and
    // writeFields adds the offset back.
    this.position.x = (BinaryIO.readDouble(reader) - offset.x);
    this.position.y = (BinaryIO.readDouble(reader) - offset.y);
    this.horizontalAlign = reader.readByte();
    this.verticalAlign = reader.readByte();

    // Remaining stored fields are read and skipped.
    BinaryIO.readLengthPrefixedString(reader, 1);
    reader.readByte();
    reader.readBoolean();
    BinaryIO.readInt(reader);
  }

  @Override
  public byte readHeader(LimitedInputStream reader, Origin offset) throws IOException {
    // A non-zero result from the base header read is passed straight up, and none of this class's
    // fields are read.
    byte result = super.readHeader(reader, offset);
    if (result != 0) {
      return result;
    }
    this.text = BinaryIO.readLengthPrefixedString(reader, 2);
    // Here the font size is always a float and no trailing fields follow; writeFields emits this
    // same order.
    this.fontSize = BinaryIO.readFloat(reader);
    this.rotationOffset = BinaryIO.readFloat(reader);
    this.position.x = (BinaryIO.readDouble(reader) - offset.x);
    this.position.y = (BinaryIO.readDouble(reader) - offset.y);
    this.horizontalAlign = reader.readByte();
    this.verticalAlign = reader.readByte();
    return 0;
  }

  @Override
  public void writeFields(DataOutputStream writer, Origin offset) throws IOException {
    super.writeFields(writer, offset);
    BinaryIO.writeString(writer, this.text, 2);
    BinaryIO.writeFloat(writer, this.fontSize);
    BinaryIO.writeFloat(writer, this.rotationOffset);
    BinaryIO.writeDouble(writer, this.position.x + offset.x);
    BinaryIO.writeDouble(writer, this.position.y + offset.y);
    writer.writeByte(this.horizontalAlign);
    writer.writeByte(this.verticalAlign);
  }

  @Override
  public GVector2d[] getHandles(float radius)
  {
    // Handles are the hit area's second and fourth corners. cursorStates then ties index 0 to case
    // 0 and index 1 to case 7, and repeated calls reuse the same two keys.
    GVector2d[] currentCorners = getHitArea(radius).getCorners();
    GVector2d[] handles = { currentCorners[1], currentCorners[3] };
    this.cursorStates.append(0, Integer.valueOf(0));
    this.cursorStates.append(1, Integer.valueOf(7));
    return handles;
  }

  // Resizes and moves the text when one of its two handles is dragged.
  @Override
  public void adjustPoint(float eps, int selected, GVector2d handleInWorld) {
    // An index with no cursorStates entry leaves the text unchanged.
    Integer controlId = this.cursorStates.get(selected);
    if (controlId == null)
      return;
    // This is the width per unit of font size, so dividing a target width by it gives a font size.
    float textWidth = GFontUtil.getTextWidth(this.text) * 0.8F;
    float changedFontSize = this.fontSize;
    float epsilon = this.snapDistance * eps;
    // result aliases position, so the writes below change the current position in place before
    // setPosition stores it again.
    GVector2d result = this.position;
    GVector2d center = new GVector2d(0.0D, 0.0D);

    switch (controlId.intValue()) {
    case 0:
      GVector2d topRight = new GVector2d(this.handles[1]);
      GVector2d toRight = new GVector2d(handleInWorld);
      // Both points are turned back by the rotation about the origin, so the gap is measured along
      // the text's own x axis.
      GeometryUtils.rotateAround(topRight, center, -this.rotation);
      GeometryUtils.rotateAround(toRight, center, -this.rotation);
      // Gaps under three epsilons are ignored, and two epsilons of margin are removed from larger
      // ones. For example, a gap of 50, epsilon 1 and unit width 4 give a font size of (50-2)/4 =
      // 12.
      if (Double.compare(topRight.x - toRight.x, 3.0F * epsilon) < 0)
        return;
      float maxFontSize0 = (float)(topRight.x - toRight.x - 2.0F * epsilon);
      if (textWidth > 0.01D) {
        changedFontSize = maxFontSize0 / textWidth;
      }
      // The new baseline sits epsilon right of the dragged point and epsilon plus 0.1 font size
      // above the other handle, then it is rotated back to world space.
      result.x = toRight.x;
      result.x += epsilon;
      result.y = topRight.y;
      result.y += epsilon;
      result.y += changedFontSize * 0.1D;
      GeometryUtils.rotateAround(result, center, this.rotation);
      break;
    case 7:
      GVector2d topLeft = new GVector2d(this.handles[0]);
      GVector2d moved = new GVector2d(handleInWorld);
      GeometryUtils.rotateAround(topLeft, center, -this.rotation);
      GeometryUtils.rotateAround(moved, center, -this.rotation);
      if (Double.compare(moved.x - topLeft.x, 3.0F * epsilon) < 0)
        return;
      float maxFontSize8 = (float)(moved.x - topLeft.x - 2.0F * epsilon);
      if (textWidth > 0.01D) {
        changedFontSize = maxFontSize8 / textWidth;
      }
      // The baseline goes epsilon right of the first handle and epsilon plus one font size below
      // it.
      result.x = topLeft.x;
      result.x += epsilon;
      result.y = topLeft.y;
      result.y -= epsilon;
      result.y -= changedFontSize;
      GeometryUtils.rotateAround(result, center, this.rotation);
    }

    setFontSize(Math.abs(changedFontSize));
    setPosition(result);
  }
}

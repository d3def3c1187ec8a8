/*
 * Holds a text label's string, font size, own rotation, position and alignment bytes, and turns
 * them into a TextShape drawn in the layer's color. readFields and writeFields walk the same field
 * order. writeFields fills the trailing fields that readFields skips with fixed empty or zero
 * values.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.TextShape;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.Point3f;

/**
 * Text label read in the same layout as PlainTextAnnotation.readFields. It reports size 0, version 0
 * and no bounds.
 */
public class TextLabel extends Annotation
{
  public byte verticalAlign;
  public byte horizontalAlign;
  public float fontSize;
  public float rotation2;
  public GVector2d position = new GVector2d();
  public String text;

  public TextLabel() {
    this.style = ShapeType.TEXT_LABEL;
  }

  @Override
  public int serializedSizeBase()
  {
    return 0;
  }

  @Override
  public void readFields(LimitedInputStream reader, GVector2d offset) throws IOException {
    super.readFields(reader, offset);
    this.text = BinaryIO.readLengthPrefixedString(reader, 2);
    // Versions comparing above "2.0" store a float font size, and older ones a short that widens
    // to float. writeFields always writes the float form.
    if (compareVersion(CadDocument.getVersion(), "2.0") > 0)
      this.fontSize = BinaryIO.readFloat(reader);
    else
      this.fontSize = BinaryIO.readShort(reader);
    this.rotation2 = BinaryIO.readFloat(reader);
    // Stored positions are absolute. The offset is subtracted here and added back in writeFields.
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
  public void writeFields(DataOutputStream writer, Origin offset) throws IOException {
    super.writeFields(writer, offset);
    BinaryIO.writeString(writer, this.text, 2);
    BinaryIO.writeFloat(writer, this.fontSize);
    BinaryIO.writeFloat(writer, this.rotation2);
    BinaryIO.writeDouble(writer, this.position.x + offset.x);
    BinaryIO.writeDouble(writer, this.position.y + offset.y);
    writer.writeByte(this.horizontalAlign);
    writer.writeByte(this.verticalAlign);
    // Placeholders fill the string, byte, boolean and int that readFields reads and discards, so
    // the written record has the shape readFields expects.
    BinaryIO.writeString(writer, "", 1);
    writer.writeByte(0);
    writer.writeBoolean(false);
    BinaryIO.writeInt(writer, 0);
  }

  @Override
  public BoundingBox getBoundsBase()
  {
    return null;
  }

  @Override
  public int getVersionBase()
  {
    return 0;
  }

  @Override
  public GlDrawable createShapeBase()
  {
    Point3f position = new Point3f((float)this.position.x, (float)this.position.y, 0.0F);
    // Only rotation2 sets the drawn angle, converted from radians to degrees. Unlike
    // PlainTextAnnotation, no line width is set.
    float rotation = (float)Math.toDegrees(this.rotation2);
    BufferedShape textShape = new TextShape(this.text, position, rotation, this.fontSize, this.horizontalAlign, this.verticalAlign);
    textShape.setColor(new RgbaColor(this.layer));
    return textShape;
  }
}

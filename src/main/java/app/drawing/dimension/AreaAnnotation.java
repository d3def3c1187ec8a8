/*
 * Area-measurement annotation made of polygon vertices, with the area and perimeter values it
 * stores. It is drawn as connected segments plus two text labels near the centre of the points'
 * extent. Its serialized body follows the base header: a point count, points shifted by an origin,
 * area, perimeter, label offsets, scale and text height. Version-1 records have no text height, so
 * one is computed from the points. Bounds are cached and built on first request. The labels scale
 * the stored values and pick formats and suffixes from unitInfo.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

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

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AreaAnnotation extends Annotation {
    /**
     * A cache built by updateBounds and left null while there are no points. getBoundsBase hands
     * out copies, so a caller that expands its box (as getAnchorPoint does) leaves the cache
     * unchanged.
     */
    public BoundingBox bounds = null;
    /**
     * Points are held with origin subtracted at read time; writeFields adds it back.
     */
    public List<GVector2d> points;
    public double area;
    public double perimeter;
    /**
     * Label factor: the area is multiplied by it twice and the perimeter once.
     */
    public float scale;
    public float labelOffsetX;
    public float labelOffsetY;
    public float textHeight;

    public AreaAnnotation() {
        // New area annotations start hidden.
        this.visible = false;
        this.points = new ArrayList<>();
        this.style = ShapeType.AREA;
    }

    @Override
    public GlDrawable createShapeBase() {
        ShapeGroup result = new ShapeGroup();
        this.drawInto(result);
        return result;
    }

    @Override
    public BoundingBox getBoundsBase() {
        if (this.bounds == null) {
            this.updateBounds();
        }

        return this.bounds == null ? null : new BoundingBox(this.bounds);
    }

    /**
     * When rotated, each point is turned by -rotation about (0,0), the min and max are taken in
     * that frame, and rotateBox turns the box back, giving bounds aligned with the annotation. An
     * empty list leaves bounds unchanged.
     */
    public final void updateBounds() {
        int size = this.points.size();
        if (size < 1) {
            return;
        }

        if (Double.compare(Math.abs(this.rotation), 1E-06) > 0) {
            GVector2d min;
            GVector2d max = new GVector2d();
            min = new GVector2d();
            GVector2d cor = new GVector2d(0, 0);

            for (int i = 0; i < size; i++) {
                GVector2d point = new GVector2d(this.points.get(i));
                GeometryUtils.rotateAround(point, cor, -this.rotation);
                if (i == 0) {
                    max.set(point);
                    min.set(point);
                }
                else {
                    max.x = Math.max(max.x, point.x);
                    max.y = Math.max(max.y, point.y);
                    min.x = Math.min(min.x, point.x);
                    min.y = Math.min(min.y, point.y);
                }
            }
            this.bounds = new BoundingBox(max, min);
            this.bounds = GeometryUtils.rotateBox(this.bounds, cor, this.rotation);
        }
        else {
            GVector2d max = new GVector2d(this.points.get(0));
            GVector2d min = new GVector2d(this.points.get(0));

            for (int i = 1; i < size; i++) {
                GVector2d point = this.points.get(i);
                max.x = Math.max(max.x, point.x);
                max.y = Math.max(max.y, point.y);
                min.x = Math.min(min.x, point.x);
                min.y = Math.min(min.y, point.y);
            }

            this.bounds = new BoundingBox(max, min);
        }
    }

    // Fits the label height to the width of the shape, falling back to its height or 1.
    public void updateTextScale() {
        int size = this.points.size();
        if (size < 1) {
            return;
        }
        GVector2d max = new GVector2d(this.points.get(0));
        GVector2d min = new GVector2d(this.points.get(0));

        for (int j = 1; j < size; j++) {
            GVector2d k = this.points.get(j);
            max.x = Math.max(max.x, k.x);
            max.y = Math.max(max.y, k.y);
            min.x = Math.min(min.x, k.x);
            min.y = Math.min(min.y, k.y);
        }

        byte[] labelBytes = { (byte) -105, (byte) 98, (byte) 121, (byte) -17, (byte) 0, (byte) 58 };
        String areaStr = null;
        // The fixed fallback text is used if decoding with that charset name fails.
        try {
            areaStr = new String(labelBytes, "Unicode");
        }
        catch (Exception e) {
            areaStr = new String("Area:");
        }

        String text = areaStr + (new HalfUpDecimalFormat("#0.00")).format(this.area);
        double textWidth = GFontUtil.getTextWidth(text);
        // The label should span 0.6 of the width. For example, a width of 100 and a text width of
        // 30 gives 2.0. If the points share one x, the height fallback of 0.2*height applies, and
        // 1 is used when that is also near zero.
        double textHeightScaleByWidth = (max.x - min.x) * 0.6D / textWidth;
        double textHeightScaleByHeight;
        if (Double.compare(textHeightScaleByWidth, 1E-05D) <= 0) {
            textHeightScaleByHeight = (max.y - min.y) * 0.2D;
            if (Double.compare(textHeightScaleByHeight, 1E-05D) <= 0) {
                textHeightScaleByHeight = 1.0D;
            }

            textHeightScaleByWidth = textHeightScaleByHeight;
        }

        this.textHeight = (float) textHeightScaleByWidth;
    }

    public double getArea() {
        return area;
    }

    public float getScale() {
        return scale;
    }

    public double getPerimeter() {
        return perimeter;
    }

    @Override
    public int serializedSizeBase() {
        int size = this.points.size();
        return this.headerSize + FLAG_SIZE + FLAG_EXTRA * (size * 2 + 2) + FLAG_LINE * 4;
    }

    @Override
    public void writeFields(DataOutputStream out, Origin origin) throws IOException {
        // The field order must match readHeader. textHeight is always written, matching base
        // version 2.
        super.writeFields(out, origin);

        int size = this.points.size();
        BinaryIO.writeInt(out, size);

        for (int i = 0; i < size; ++i) {
            BinaryIO.writeDouble(out, this.points.get(i).x + origin.x);
            BinaryIO.writeDouble(out, this.points.get(i).y + origin.y);
        }
        BinaryIO.writeDouble(out, this.area);
        BinaryIO.writeDouble(out, this.perimeter);
        BinaryIO.writeFloat(out, this.labelOffsetX);
        BinaryIO.writeFloat(out, this.labelOffsetY);
        BinaryIO.writeFloat(out, this.scale);
        BinaryIO.writeFloat(out, this.textHeight);
    }

    @Override
    public int getVersionBase() {
        return 2;
    }

    @Override
    public int getRevisionBase() {
        return 1;
    }

    @Override
    public byte readHeader(LimitedInputStream in, Origin origin) throws IOException {
        byte result = super.readHeader(in, origin);
        if (0 != result) {
            return result;
        }
        else {
            int num = BinaryIO.readInt(in);

            for (int i = 0; i < num; ++i) {
                double x = BinaryIO.readDouble(in) - origin.x;
                double y = BinaryIO.readDouble(in) - origin.y;
                GVector2d point = new GVector2d(x, y);
                this.points.add(point);
            }

            this.area = BinaryIO.readDouble(in);
            this.perimeter = BinaryIO.readDouble(in);
            this.labelOffsetX = BinaryIO.readFloat(in);
            this.labelOffsetY = BinaryIO.readFloat(in);
            this.scale = BinaryIO.readFloat(in);
            if (this.version > 1) {
                this.textHeight = BinaryIO.readFloat(in);
            }
            else {
                // Must run after area is read, since the label text it measures includes the area.
                this.updateTextScale();
            }
            return 0;
        }
    }

    public void collectPoints(List<GVector2d> pointRef) {
        // Adds the same point objects, not copies, so changing them changes this annotation.
        pointRef.addAll(this.points);
    }

    @Override
    public void drawInto(ShapeGroup result) {
        // Needs at least one point, or get(0) throws. Segments join neighbouring points only, with
        // no edge from the last point back to the first.
        RgbaColor color = new RgbaColor(this.layer);
        int size = this.points.size();
        GVector2d min = new GVector2d(this.points.get(0));
        GVector2d max = new GVector2d(this.points.get(0));

        for (int i = 1; i < size; i++) {
            GVector2d point = this.points.get(i);
            GLine2d line = new GLine2d(this.points.get(i - 1), point);
            LineShape shape = new LineShape(line);
            shape.setColor(color);
            shape.setLineWidth(2);
            result.addChild(shape);
            max.x = Math.max(max.x, point.x);
            max.y = Math.max(max.y, point.y);
            min.x = Math.min(min.x, point.x);
            min.y = Math.min(min.y, point.y);
        }

        byte[] labelBytes = { (byte) -105, (byte) 98, (byte) 121, (byte) -17, (byte) 0, (byte) 58 };
        String areaStr = "Area:";
        try {
            areaStr = new String(labelBytes, "Unicode");
        }
        catch (UnsupportedEncodingException ignored) {
            ;
        }

        // Area grows with the square of scale. For example, an area of 2e6 at scale 1 shows as
        // 2.000 in the metre branch after dividing by 1e6.
        double areaUnit = this.area * this.scale * this.scale;

        boolean isUnitMM = false;
        boolean isUnitM = false;
        int unit1 = 0;
        int unit2 = 0;
        if (this.unitInfo != null) {
            isUnitMM = !this.unitInfo.areaUnitActual;
            isUnitM = !this.unitInfo.lengthUnitActual;
            unit1 = this.unitInfo.areaPrecision;
            unit2 = this.unitInfo.lengthPrecision;
        }

        String txt;
        String format;
        double areaUnitAdjust;
        if (isUnitMM) {
            areaUnitAdjust = areaUnit / 1.0E6;
            if (unit1 == 0) {
                // With no precision set, values below 1 get six decimals and others get three;
                // otherwise the pattern comes from the precision minus one.
                format = areaUnitAdjust < 1.0 ? "#0.000000" : "#0.000";
            }
            else {
                format = StringUtils.buildDecimalPattern(unit1 - 1);
            }

            txt = areaStr + (new HalfUpDecimalFormat(format)).format(areaUnitAdjust) + "m%%172";
        }
        else {
            if (unit1 == 0) {
                format = "#0.00";
            }
            else {
                format = StringUtils.buildDecimalPattern(unit1 - 1);
            }

            txt = areaStr + (new HalfUpDecimalFormat(format)).format(areaUnit);
        }

        GVector2d areaPos = GVector2d.midPoint(min, max);
        areaPos.set(areaPos.x + this.labelOffsetX, areaPos.y + this.labelOffsetY);
        double areaRotation = this.rotation;
        // rotation is in radians and is converted to degrees for the text shape.
        TextShape area = new TextShape(txt, new Point3f((float) areaPos.x, (float) areaPos.y, 0.0F), (float) Math.toDegrees(areaRotation), this.textHeight, (byte) 2, (byte) 1);
        area.setColor(color);
        result.addChild(area);

        labelBytes = new byte[] {(byte)84, (byte)104, (byte)-107, (byte)127, (byte)0, (byte)58 };
        String perStr = "Perimeter:";
        try {
            perStr = new String(labelBytes, "Unicode");
        }
        catch (UnsupportedEncodingException ignored) {
            ;
        }

        // The perimeter scales linearly. In metre mode 2500 becomes 2.50 with the default format
        // and an "m" suffix; when neither unit flag is set there is no suffix.
        double perUnit = this.perimeter * this.scale;
        double per;
        if (isUnitM) {
            per = perUnit / 1000.0D;
        }
        else {
            per = perUnit;
        }

        if (unit2 > 0) {
            format = StringUtils.buildDecimalPattern(unit2 - 1);
        }
        else {
            format = "#0.00";
        }

        txt = perStr + (new HalfUpDecimalFormat(format)).format(per);
        if (isUnitM) {
            txt += "m";
        }
        else if (isUnitMM) {
            txt += "mm";
        }

        double perimeterRotation = this.rotation;
        // The perimeter label sits 0.3*textHeight along the rotated -y direction; with rotation 0
        // and textHeight 10 the offset is (0, -3).
        GVector2d perPos = areaPos.add((new GVector2d(0.0D, 1.0D)).rotate(perimeterRotation).mul(-this.textHeight * 0.3D));
        TextShape perimeter = new TextShape(txt, new Point3f((float) perPos.x, (float) perPos.y, 0.0F), (float) Math.toDegrees(perimeterRotation), this.textHeight, (byte) 2, (byte) 0);
        perimeter.setColor(color);
        result.addChild(perimeter);
    }

    @Override
    public boolean hasFlag(int flag) {
        // True when any of the four low bits is set: 2 gives true, 16 gives false.
        return (flag & 15) > 0;
    }
}

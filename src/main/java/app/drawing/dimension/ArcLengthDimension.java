/*
 * Draws an arc-length annotation: a dimension arc concentric with the measured arc at its radius
 * plus extension, two extension lines, a slanted tick at each end, and a length label at the
 * middle angle turned to follow the arc. The geometry is kept as start, end and center points, and
 * setOffsetFromPoint sets extension from a reference point. createShapeBase draws through drawInto
 * and then calls updateBox, which stores the bounds that getBoundsBase copies. Points are saved
 * shifted by the origin, and readHeader shifts them back by the origin it is given.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import app.display.ArcLine;
import app.display.BufferedShape;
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

/**
 * 弧长标注
 *
 */
public class ArcLengthDimension extends Annotation {
    /**
     * 整个标注的边界
     */
    public BoundingBox bounds = null;
    /**
     * 文字大小
     */
    public float textSize;
    /**
     * 延长值
     */
    public double extension;
    /**
     * 比例尺
     */
    public float scale;

    /**
     * 圆弧起点，且为标注线上的点
     */
    public GVector2d arcStartPoint;

    /**
     * 圆弧的另一个点，用此点确定新的圆弧
     * 要绘制圆弧，必须有起点和端点
     */
    public GVector2d arcEndPoint;

    /**
     * 圆心
     */
    public GVector2d centerPoint;

    public ArcLengthDimension() {
        shape = null;
        visible = false;
        arcStartPoint = new GVector2d();
        arcEndPoint = new GVector2d();
        centerPoint = new GVector2d();
        style = ShapeType.ARC_DIMENSION2;
    }

    @Override
    public void drawInto(ShapeGroup container) {
        RgbaColor dimensionColor = new RgbaColor(layer);

        // Both measured points are projected onto the radius of arcStartPoint, so the distance of
        // arcEndPoint from the center never affects the drawn arc.
        double dimensionRadius = centerPoint.distanceTo(arcStartPoint);
        GVector2d arcStart = arcStartPoint.sub(centerPoint);
        arcStart.normal();
        GVector2d arcEnd = arcEndPoint.sub(centerPoint);
        arcEnd.normal();

        // Extension is added after the directions are normalised. A negative extension places the
        // dimension arc inside the measured radius.
        dimensionRadius += extension;

        GVector2d startPoint = centerPoint.add(arcStart.mul(dimensionRadius));
        GVector2d endPoint = centerPoint.add(arcEnd.mul(dimensionRadius));
        GArc2d arc = new GArc2d(startPoint, endPoint, centerPoint, false);
        ArcLine arcShape = new ArcLine(arc);
        arcShape.setColor(dimensionColor);
        arcShape.setLineWidth(2);
        container.addChild(arcShape);

        // 绘制尺寸界线
        {
            // Each extension line runs from the measured point to 5% of extension beyond the
            // dimension arc, along the radius. For radius 10 and extension 4, the arc sits at 14
            // and the line ends at 14.2.
            double delta = extension * 0.05;
            GVector2d sourceStart = new GVector2d(arcStartPoint);
            GVector2d sourceEnd = new GVector2d(startPoint.x + delta * arcStart.x, startPoint.y + delta * arcStart.y);
            LineShape line = new LineShape(new GLine2d(sourceStart, sourceEnd));
            line.setLineWidth(2);
            line.setColor(dimensionColor);
            container.addChild(line);

            sourceStart = new GVector2d(arcEndPoint);
            sourceEnd = new GVector2d(endPoint.x + delta * arcEnd.x, endPoint.y + delta * arcEnd.y);
            line = new LineShape(new GLine2d(sourceStart, sourceEnd));
            line.setLineWidth(2);
            line.setColor(dimensionColor);
            container.addChild(line);
        }

        // 绘制两端
        { // 起点
            // Each tick is centered on the arc end and runs along the radial direction turned by
            // -45°, with half-length 4% of |extension|. Extension 4 gives half-length 0.16, so a
            // tick 0.32 long. Zero extension gives zero-length ticks.
            double arrowLength = extension * 0.04;
            arrowLength = Math.abs(arrowLength);
            GVector2d arrowDirection = new GVector2d(arcStart).rotate(-Math.PI / 4);
            GVector2d startPointA = new GVector2d(startPoint.x + arrowDirection.x * arrowLength, startPoint.y
                    + arrowDirection.y * arrowLength);
            GVector2d endPointB = new GVector2d(startPoint.x - arrowDirection.x * arrowLength, startPoint.y
                    - arrowDirection.y * arrowLength);
            LineShape arrowA = new LineShape(new GLine2d(startPointA, endPointB));
            arrowA.setLineWidth(2);
            arrowA.setColor(dimensionColor);
            container.addChild(arrowA);
        }
        { // 终点
            double arrowLength = extension * 0.04;
            arrowLength = Math.abs(arrowLength);
            GVector2d arrowDirection = new GVector2d(arcEnd).rotate(-Math.PI / 4);
            GVector2d startPointA = new GVector2d(endPoint.x + arrowDirection.x * arrowLength, endPoint.y
                    + arrowDirection.y * arrowLength);
            GVector2d endPointB = new GVector2d(endPoint.x - arrowDirection.x * arrowLength, endPoint.y
                    - arrowDirection.y * arrowLength);
            LineShape arrowA = new LineShape(new GLine2d(startPointA, endPointB));
            arrowA.setLineWidth(2);
            arrowA.setColor(dimensionColor);
            container.addChild(arrowA);
        }

        // 文字尺寸
        boolean imperial = false;
        // Without unitInfo the label uses precision 0 and no unit conversion. imperial is true
        // when lengthUnitActual is false.
        int precision = 0;
        if (unitInfo != null) {
            imperial = !unitInfo.lengthUnitActual;
            precision = unitInfo.lengthPrecision;
        }
        String parttern = "#0.##";
        // The label length comes from the arc through the measured points, so extension never
        // changes the number. It is then multiplied by scale, and in the imperial case divided by
        // 1000 and given an m suffix.
        GArc2d measuredArc = new GArc2d(arcStartPoint, arcEndPoint, centerPoint, false);
        double delta = measuredArc.length();
        delta *= scale;
        if (imperial) {
            delta = delta / 1000.0;
        }
        // At precision 0 the pattern stays "#0.##" and values above 100 are rounded to whole
        // numbers: 123.46 becomes 123 and 45.678 prints as 45.68. Any other precision builds its
        // pattern from precision - 1.
        if (precision == 0) {
            if (delta > 100.0) {
                delta = (int) (delta + 0.5);
            }
        } else {
            parttern = StringUtils.buildDecimalPattern(precision - 1);
        }
        HalfUpDecimalFormat df = new HalfUpDecimalFormat(parttern);
        byte[] b = {(byte) 0x23, (byte) 0x12}; // prefix symbol of the length text
        String Symbol = "";
        // If the encoding is unavailable the symbol stays empty and the label shows only the
        // number.
        try {
            Symbol = new String(b, "Unicode");
        } catch (UnsupportedEncodingException e) {
        }
        String content = Symbol.concat(df.format(delta));
        if (imperial) {
            content += "m";
        }

        double startAngle = measuredArc.getStartAngle();
        double endAngle = measuredArc.getEndAngle();
        // Adding 2π keeps the midpoint inside the arc when it crosses angle zero. Start 350° and
        // end 10° become 350° and 370°, so the midpoint is 360°.
        if (endAngle < startAngle) {
            endAngle += Math.PI * 2;
        }
        double angle = (startAngle + endAngle) * 0.5;
        GVector2d direction = new GVector2d(Math.cos(angle), Math.sin(angle));
        GVector2d pntText = centerPoint.add(direction.mul(dimensionRadius));

        // angle校正数字角度
        angle -= Math.PI / 2;
        if ((angle - Math.PI / 2 > 0.00005 && angle - Math.PI / 2 * 3 < 0.00005)) {
            angle -= Math.PI;
            pntText = pntText.sub(direction.mul(textSize * 0.3));
        } else {
            pntText = pntText.add(direction.mul(textSize * 0.3));
        }

        Point3f point = new Point3f((float) pntText.x, (float) pntText.y, 0.0f);
        BufferedShape textShape = new TextShape(content, point, (float) Math.toDegrees(angle), textSize,
                (byte) 2, (byte) 1);

        textShape.setColor(dimensionColor);
        container.addChild(textShape);
    }

    @Override
    public GlDrawable createShapeBase() {
        ShapeGroup group = new ShapeGroup();
        drawInto(group);
        updateBox();
        return group;
    }

    /**
     * 根据给定点设置圆弧标注的延长值
     *
     * @param worldPoint 参考点的坐标
     */
    public void setOffsetFromPoint(GVector2d worldPoint) {
        // Extension is the reference point's distance from the center minus the measured radius.
        // With radius 10 and a point 13 from the center it is 3, and a point inside the arc gives
        // a negative value. dirty is set so the shape gets rebuilt.
        double radius = arcStartPoint.distanceTo(centerPoint);
        extension = worldPoint.distanceTo(centerPoint) - radius;
        dirty = true;
    }

    @Override
    public BoundingBox getBoundsBase() {
        return new BoundingBox(bounds);
    }

    /**
     * 设置标注上的测量长度相对于实际长度的比例
     *
     * @param scale float是从实际长度映射到标注长度的比例
     */
    public void setScale(final float scale) {
        this.scale = scale;
    }

    /**
     * 获取数据长度
     *
     * @return 数据长度
     */
    @Override
    public int serializedSizeBase() {
        // Counts the base header plus seven FLAG_EXTRA units and two FLAG_LINE units, in step with
        // the seven doubles and two floats that writeFields adds after the base fields.
        int size = 0;
        size += headerSize;
        size += FLAG_EXTRA * 7;
        size += FLAG_LINE * 2;
        return size;
    }

    /**
     * Rebuilds the same dimension arc and extension lines as drawInto. The box therefore covers
     * those, but not the ticks or the label.
     */
    public final void updateBox() {
        double dimensionRadius = centerPoint.distanceTo(arcStartPoint);
        GVector2d arcStart = arcStartPoint.sub(centerPoint);
        arcStart.normal();
        GVector2d arcEnd = arcEndPoint.sub(centerPoint);
        arcEnd.normal();

        dimensionRadius += extension;

        GVector2d startPoint = centerPoint.add(arcStart.mul(dimensionRadius));
        GVector2d endPoint = centerPoint.add(arcEnd.mul(dimensionRadius));
        GArc2d arc = new GArc2d(startPoint, endPoint, centerPoint, false);

        // 尺寸界线
        double delta = extension * 0.05;
        GVector2d sourceStart = new GVector2d(arcStartPoint);
        GVector2d sourceEnd = new GVector2d(startPoint.x + delta * arcStart.x, startPoint.y + delta * arcStart.y);

        GVector2d sourceStart2 = new GVector2d(arcEndPoint);
        GVector2d sourceEnd2 = new GVector2d(endPoint.x + delta * arcEnd.x, endPoint.y + delta * arcEnd.y);

        // When |rotation| is above 0.000001, the arc and lines are turned back around (0, 0) and
        // boxed along the axes, and that box is turned forward by rotation. The result is a box
        // aligned with the rotated frame rather than a loose axis-aligned one.
        if (Double.compare(Math.abs(rotation), 0.000001) > 0) {
            // 有旋转时，先把这些数据逆向旋转回去，
            // 得出框后再把框旋转回来

            GVector2d center = new GVector2d(0, 0); // 旋转中心
            float oppositeAngle = -rotation; // 反向旋转
            // The arc is rotated in place, which only works because it is a local copy built
            // above.
            arc.rotate(center, oppositeAngle);

            // 反向旋转后圆弧的框
            BoundingBox arcBox = new BoundingBox(arc.getBox());

            // 把直线部分旋转回去
            GeometryUtils.rotateAround(sourceStart, center, oppositeAngle);
            GeometryUtils.rotateAround(sourceEnd, center, oppositeAngle);
            GeometryUtils.rotateAround(sourceStart2, center, oppositeAngle);
            GeometryUtils.rotateAround(sourceEnd2, center, oppositeAngle);

            arcBox.include(sourceStart);
            arcBox.include(sourceEnd);
            arcBox.include(sourceStart2);
            arcBox.include(sourceEnd2);

            // 把逆旋的框按rotation旋转回去
            arcBox = GeometryUtils.rotateBox(arcBox, center, rotation);

            bounds = arcBox;
        } else {
            // 未旋转时直接取框
            bounds = new BoundingBox(arc.getBox());
            bounds.include(sourceStart);
            bounds.include(sourceEnd);
            bounds.include(sourceStart2);
            bounds.include(sourceEnd2);
        }
    }

    public final void computeTextSize() throws UnsupportedEncodingException {
        GArc2d testArc = new GArc2d(arcStartPoint, arcEndPoint, centerPoint, false);
        // The measured length is used without scale, and "#0.00" always gives two decimals. Values
        // above 100 are rounded as in drawInto.
        double delta = testArc.length();

        String parttern = "#0.00";
        if (delta > 100.0) {
            delta = (int) (delta + 0.5);
        }

        // 计算出显示文字的高度
        HalfUpDecimalFormat decimalFormat = new HalfUpDecimalFormat(parttern);
        byte[] b = {(byte) 0x23, (byte) 0x12};
        String symbol = new String(b, "Unicode");
        String stringToCompute = symbol + decimalFormat.format(delta); // 用于计算文字框大小的字符串
        // The height is chosen so the label's width is 30% of the arc length. For length 50 and a
        // measured string width of 5, textSize is 3.
        textSize = (float) (delta * 0.3 / GFontUtil.getTextWidth(stringToCompute)); // 算出实际高度
        // Falls back to 1 when the result is not above 0.00001, NaN or infinite. A zero-length arc
        // gives 0, and a zero string width gives infinity; both become 1.
        if (!(textSize > 0.00001) || Float.isInfinite(textSize)) {
            textSize = 1.f;
        }
    }

    public ArcLengthDimension(GArc2d arc) {
        // The arc's points are copied, so later changes to the arc do not move this dimension. If
        // computing the text size fails, textSize keeps its default 0.
        this.arcStartPoint = new GVector2d(arc.startPt);
        this.arcEndPoint = new GVector2d(arc.endPt);
        this.centerPoint = new GVector2d(arc.getCenterPt());
        this.style = ShapeType.ARC_DIMENSION2;
        try {
            computeTextSize();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeFields(DataOutputStream output, final Origin origin) throws IOException {
        super.writeFields(output, origin);
        // Points are written in absolute coordinates by adding origin, and readHeader subtracts
        // the origin it is given. Point (5, 0) saved with origin (100, 0) is written as 105 and
        // read back as 5 under the same origin.
        BinaryIO.writeDouble(output, arcStartPoint.x + origin.x);
        BinaryIO.writeDouble(output, arcStartPoint.y + origin.y);
        BinaryIO.writeDouble(output, arcEndPoint.x + origin.x);
        BinaryIO.writeDouble(output, arcEndPoint.y + origin.y);
        BinaryIO.writeDouble(output, centerPoint.x + origin.x);
        BinaryIO.writeDouble(output, centerPoint.y + origin.y);
        BinaryIO.writeDouble(output, extension);
        BinaryIO.writeFloat(output, scale);
        BinaryIO.writeFloat(output, textSize);
    }

    @Override
    public byte readHeader(final LimitedInputStream origin,
                     final Origin newOrigin) throws IOException {
        byte ret = super.readHeader(origin, newOrigin);
        if (ret != 0) {
            return ret;
        }

        double x1 = BinaryIO.readDouble(origin) - newOrigin.x;
        double y1 = BinaryIO.readDouble(origin) - newOrigin.y;
        double x2 = BinaryIO.readDouble(origin) - newOrigin.x;
        double y2 = BinaryIO.readDouble(origin) - newOrigin.y;
        double cx = BinaryIO.readDouble(origin) - newOrigin.x;
        double cy = BinaryIO.readDouble(origin) - newOrigin.y;
        arcStartPoint.set(x1, y1);
        arcEndPoint.set(x2, y2);
        centerPoint.set(cx, cy);

        extension = BinaryIO.readDouble(origin);
        scale = BinaryIO.readFloat(origin);

        // Data at version 1 or below has no text size, so it is recomputed from the points just
        // read.
        if (version > 1) {
            textSize = BinaryIO.readFloat(origin);
        } else {
            computeTextSize();
        }
        return 0;
    }

    @Override
    public boolean hasFlag(int flag) {
        // True when flag has bit 0x4 or 0x8 set. For example 0x4 and 0xC give true, and 0x3 gives
        // false.
        return (flag & 0xc) > 0;
    }

    @Override
    public int getVersionBase() {
        // Version 2 is the first for which readHeader expects a stored textSize.
        return 2;
    }

    @Override
    public int getRevisionBase() {
        return 1;
    }
}

/*
 * Base class for movable, rotatable annotations laid over a drawing. Subclasses supply their
 * bounds, their serialized size and a format version. This class builds the selection graphic
 * (hit-area outline, square handles, anchor and tail sprites), does hit tests that allow for
 * rotation, and reads and writes a shared binary header. getShape rebuilds the drawable through
 * createShapeBase only while dirty is set. readData runs readHeader, which subclasses extend to
 * read their own body. If the stored version is newer than getVersionBase, readData keeps the rest
 * of the record in data, and writeData writes those bytes back after writeFields.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.PolygonGroup;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextureSprite;
import app.drawing.main.DrawingScene;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Annotation {
    public ShapeType style;
    public int layer;
    public int handleSize;
    /**
     * A single byte written in the header; setFilled replaces the whole byte with 1 or 0, and
     * hasState tests it for non-zero.
     */
    public byte flags = 0;
    public short mode = -1;
    /**
     * Set by buildShape from getHandles and searched by findHandleIndex; it stays null until
     * buildShape has run.
     */
    public GVector2d[] handles;
    /**
     * Both points are set by buildShape and read by hitsAnchor and hitsEnd, so those tests return
     * false before the first build.
     */
    public GVector2d anchor;
    public GVector2d endPoint;
    public GVector2d cachedPoint;
    public StyleFlags unitInfo;
    public GlDrawable shape = null;
    /**
     * getShape rebuilds the drawable while this is true and clears it afterwards, so setting it
     * forces the next rebuild.
     */
    public boolean dirty = true;
    public boolean locked = false;
    public boolean visible = true;
    /**
     * These four constants act as byte widths in size sums: 1 for a byte, 4 for an int or float,
     * and 8 for a double.
     */
    public static int FLAG_BASE = 1;
    public static int FLAG_SELECTED = 2;
    public static int FLAG_SIZE = 4;
    public static int FLAG_LINE = 4;
    public static int FLAG_EXTRA = 8;
    public int index = -1;
    public int snapDistance;
    public float rotation = 0.0F;
    public int headerSize;
    public int version = 1;
    /**
     * Counts the carried bytes held in data; it is zero unless readData found a record newer than
     * getVersionBase.
     */
    public int dataLength = 0;
    public byte[] data = null;

    public Annotation() {
        // 16 and 10 density-independent units are turned into pixels here, so handles and snapping
        // keep one physical size across screens.
        this.handleSize = Density.getInstance().toPixels(16.0F);
        this.snapDistance = Density.getInstance().toPixels(10.0F);
        // 3*4 + 1 + 4 = 17 bytes, the exact size of the header that writeFields writes: version,
        // layer and rotation (4 bytes each), flags (1 byte), and index and mode (2 bytes each).
        this.headerSize = 3 * FLAG_SIZE + FLAG_BASE + FLAG_LINE;
    }

    public abstract int serializedSizeBase();

    public GlDrawable createShapeBase() {
        return null;
    }

    public abstract int getVersionBase();

    public int getRevisionBase() {
        return 0;
    }

    /**
     * Writes the version as the larger of the stored and base versions, so an older record is
     * saved again at least at the current base version; readHeader must read these fields in the
     * same order.
     */
    public void writeFields(DataOutputStream out, Origin origin) throws IOException {
        int version = Math.max(this.version, this.getVersionBase());
        BinaryIO.writeInt(out, version);
        out.writeByte(this.flags);
        BinaryIO.writeShort(out, (short) this.index);
        BinaryIO.writeShort(out, this.mode);
        BinaryIO.writeInt(out, this.layer);
        BinaryIO.writeFloat(out, this.rotation);
    }

    /**
     * Reads a layout separate from readHeader: four ints, layer, a length-prefixed string, two
     * ints and a double. Only layer is kept; the other values are read just to move the stream
     * forward. readBody is the only caller shown.
     */
    public void readFields(LimitedInputStream in, GVector2d offset) throws IOException {
        BinaryIO.readInt(in);
        BinaryIO.readInt(in);
        BinaryIO.readInt(in);
        BinaryIO.readInt(in);
        this.layer = BinaryIO.readInt(in);
        BinaryIO.readLengthPrefixedString(in, 4);
        BinaryIO.readInt(in);
        BinaryIO.readInt(in);
        BinaryIO.readDouble(in);
    }

    public abstract BoundingBox getBoundsBase();

    /**
     * Reads the 17-byte header that writeFields writes. If the record's version is below
     * getVersionBase, origin.enabled is set. A return of 0 means success; readData hands any
     * non-zero result straight back to its caller.
     */
    public byte readHeader(LimitedInputStream in, Origin origin) throws IOException {
        this.version = BinaryIO.readInt(in);
        int baseVersion = this.getVersionBase();
        if (this.version < baseVersion) {
            origin.enabled = true;
        }

        this.flags = in.readByte();
        this.index = BinaryIO.readShort(in);
        this.mode = BinaryIO.readShort(in);
        this.layer = BinaryIO.readInt(in);
        this.rotation = BinaryIO.readFloat(in);
        return 0;
    }

    public boolean hasFlag(int flag) {
        return false;
    }

    public void adjustPoint(float scale, int activeHandle, GVector2d ref) {
    }

    /**
     * Moves back from the anchor along the rotated -x direction by three handle sizes. For
     * example, with handleSize 16, scale 1 and rotation 0 it returns anchor + (-48, 0). It returns
     * null while anchor is unset.
     */
    public GVector2d getTailPoint(float scale) {
        if (this.anchor != null) {
            double rotate = this.rotation;
            GVector2d RefDir = new GVector2d(-1.0D, 0.0D);
            RefDir = RefDir.rotate(rotate);
            GVector2d moveVec = RefDir.mul(this.handleSize * 3 * scale);
            return this.anchor.add(moveVec);
        }
        else {
            return null;
        }
    }

    public String getName() {
        return "";
    }

    public int getLayer() {
        return this.layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setLayerDirty(int layer) {
        this.layer = layer;
        this.dirty = true;
    }

    /**
     * Adds the width and height of the bounds. For example, a box from (0,0) to (10,4) gives 14.
     * It returns 0 when there are no bounds.
     */
    public double getLength() {
        BoundingBox bounds = this.getBoundsBase();
        if (bounds != null) {
            return bounds.getMax().x - bounds.min.x + bounds.max.y - bounds.min.y;
        }
        else {
            return 0.0D;
        }
    }

    /**
     * Builds a square of side handleSize*scale. The square is rotated about (0,0) before it is
     * moved onto center, so it lines up with the annotation. It is drawn as four white 1-pixel
     * edges, the last one closing back to the first corner.
     */
    public GlDrawable createHandle(GVector2d center, int handleIndex, float scale) {
        ShapeGroup result = new ShapeGroup();
        double side = 0.5D * (double) this.handleSize * (double) scale;
        GVector2d[] handleLine = new GVector2d[] { new GVector2d(-side, -side), new GVector2d(side, -side), new GVector2d(side, side), new GVector2d(-side, side) };
        double rotate = this.rotation;
        // Rotations within 1e-6 of zero count as unrotated; the same threshold is used in hitTest
        // and getRotatedEnd.
        if (Double.compare(Math.abs(rotate), 1.0E-6D) > 0) {
            GeometryUtils.rotateAll(handleLine, new GVector2d(0.0D, 0.0D), rotate);
        }

        int i;
        for (i = 0; i < 4; ++i) {
            handleLine[i].set(center.x + handleLine[i].x, center.y + handleLine[i].y);
        }

        for (i = 0; i < 4; ++i) {
            LineShape shape;
            if (i == 3) {
                shape = new LineShape(new GLine2d(handleLine[i], handleLine[0]));
            }
            else {
                shape = new LineShape(new GLine2d(handleLine[i], handleLine[i + 1]));
            }

            shape.setLineWidth(1);
            shape.setColor(new RgbaColor(1.0F, 1.0F, 1.0F, 1.0F));
            result.addChild(shape);
        }

        return result;
    }

    public GVector2d[] getHandles(float scale) {
        return null;
    }

    /**
     * The order matters. Handles are stored first, then the hit-area outline and a handle square
     * for each handle are added. The anchor is computed before the tail, because getTailPoint
     * reads this.anchor. All three results stay in fields for the later hit tests.
     */
    public GlDrawable buildShape(float scale) {
        ShapeGroup result = new ShapeGroup();
        this.handles = this.getHandles(scale);
        BoundingBox bounds = this.getHitArea(scale);
        RgbaColor color = new RgbaColor(1.0F, 1.0F, 1.0F, 1.0F);
        PolygonGroup shape = new PolygonGroup(bounds, 1, color);
        result.addChild(shape);
        if (this.handles != null) {
            for (int i = 0; i < this.handles.length; i++) {
                GlDrawable handle = this.createHandle(this.handles[i], i, scale);
                result.addChild(handle);
            }
        }

        this.anchor = this.getAnchorPoint(scale);
        if (this.anchor != null) {
            GlDrawable anchorShape = this.createAnchorShape(this.anchor, scale);
            // Subclasses can override the sprite factories to return null, which leaves that
            // marker out.
            if (anchorShape != null) {
                result.addChild(anchorShape);
            }
        }

        this.endPoint = this.getTailPoint(scale);
        if (this.endPoint != null) {
            GlDrawable endShape = this.createEndShape(this.endPoint, scale);
            if (endShape != null) {
                result.addChild(endShape);
            }
        }

        return result;
    }

    public GlDrawable createAnchorShape(GVector2d center, float scale) {
        return new TextureSprite(3, center, 24, 24);
    }

    public GlDrawable createEndShape(GVector2d center, float scale) {
        return new TextureSprite(4, center, 24, 24);
    }

    public GFeaturePoint getFeaturePoint(int index, DrawingScene canvas) {
        return null;
    }

    public void setText(String text) {
    }

    public void drawInto(ShapeGroup result) {
    }

    /**
     * When rotated, the annotation box's corners are rotated by -rotation into an axis-aligned
     * box. Only the query box's centre is rotated, and its width and height are kept, before the
     * intersection test. It returns false when either box is null.
     */
    public boolean hitTest(BoundingBox bounds, float tolerance) {
        BoundingBox annoBounds = this.getBoundsBase();
        if (annoBounds != null && bounds != null) {
            double rotate = this.rotation;
            if (Double.compare(Math.abs(rotate), 1.0E-6D) > 0) {
                GVector2d base = new GVector2d(0.0D, 0.0D);
                GVector2d[] corners = annoBounds.getCorners();
                GeometryUtils.rotateAll(corners, base, -rotate);
                BoundingBox temp = new BoundingBox();
                temp.setCorners(corners);
                GVector2d centerPoint = new GVector2d(bounds.getCenter());
                GeometryUtils.rotateAround(centerPoint, base, -rotate);
                BoundingBox newBounds = new BoundingBox(centerPoint, bounds.getWidth(), bounds.getHeight());
                return temp.intersects(newBounds);
            }
            else {
                return annoBounds.intersects(bounds);
            }
        }
        else {
            return false;
        }
    }

    public final boolean hitsEnd(BoundingBox bounds) {
        return this.endPoint != null && bounds.contains(this.endPoint);
    }

    public final boolean hitsAnchor(BoundingBox bounds) {
        return this.anchor != null && bounds.contains(this.anchor);
    }

    /**
     * Grows the bounds by 4*snapDistance*scale (40 for snap 10 at scale 1) in the annotation's
     * rotated frame, then takes that box's far corner through getRotatedEnd.
     */
    public GVector2d getAnchorPoint(float scale) {
        BoundingBox bounds = this.getBoundsBase();
        if (bounds != null) {
            bounds.expand((float) (4 * this.snapDistance) * scale, this.rotation);
            return this.getRotatedEnd(bounds);
        }
        else {
            return null;
        }
    }

    /**
     * Rotates the corners by -rotation, takes the maximum corner of the resulting axis-aligned
     * box, and rotates it back. This gives the corner that is largest along the annotation's own
     * axes, not along world axes.
     */
    public final GVector2d getRotatedEnd(BoundingBox bounds) {
        double rotate = this.rotation;
        GVector2d end;
        if (Double.compare(Math.abs(rotate), 1.0E-6D) > 0) {
            GVector2d base = new GVector2d(0.0D, 0.0D);
            GVector2d[] corners = bounds.getCorners();
            GeometryUtils.rotateAll(corners, base, -rotate);
            BoundingBox temp = new BoundingBox();
            temp.setCorners(corners);
            end = temp.max;
            GeometryUtils.rotateAround(end, base, rotate);
        }
        else {
            end = new GVector2d(bounds.max);
        }

        return end;
    }

    /**
     * Returns the first handle inside the box, so on overlap the lower index wins. It returns -1
     * when no handle matches or when buildShape has not yet set handles.
     */
    public final int findHandleIndex(BoundingBox bounds) {
        if (this.handles != null) {
            for (int i = 0; i < this.handles.length; i++) {
                if (bounds.contains(this.handles[i])) {
                    return i;
                }
            }

            return -1;
        }
        else {
            return -1;
        }
    }

    public void moveTo(GVector2d refPoint) {
    }

    /**
     * Copies the point on first use and afterwards overwrites the same object, so the caller's
     * vector is never kept.
     */
    public final void setCachedPoint(GVector2d point) {
        if (this.cachedPoint == null) {
            this.cachedPoint = new GVector2d(point);
        }
        else {
            this.cachedPoint.set(point);
        }
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFilled(boolean filled) {
        if (filled) {
            this.flags = 1;
        }
        else {
            this.flags = 0;
        }
    }

    public boolean hasState() {
        return this.flags != 0;
    }

    public final void setUnitInfo(StyleFlags unitInfo) {
        this.unitInfo = unitInfo;
    }

    public final int getStyleId() {
        return this.style.getId();
    }

    /**
     * Matches what writeData writes: the subclass body size plus any bytes carried over from a
     * newer format.
     */
    public final int getTotalSize() {
        return this.serializedSizeBase() + this.dataLength;
    }

    /**
     * Refills the existing group in place rather than making a new one; it does nothing before a
     * shape exists or when the shape is not a ShapeGroup.
     */
    public final void refreshShape() {
        if (this.shape != null && this.shape instanceof ShapeGroup) {
            ShapeGroup result = (ShapeGroup) this.shape;
            result.clearChildren();
            this.drawInto(result);
        }
    }

    public final void readBody(LimitedInputStream in, GVector2d origin) throws IOException {
        this.readFields(in, origin);
    }

    /**
     * The tag links a drawable back to its annotation. dirty is cleared even when createShapeBase
     * returns null, so no rebuild is tried until dirty is set again.
     */
    public final GlDrawable getShape() {
        if (this.dirty) {
            this.shape = this.createShapeBase();
            if (this.shape != null) {
                this.shape.tag = this;
            }

            this.dirty = false;
        }
        else if (this.shape != null && this.shape.tag == null) {
            this.shape.tag = this;
        }

        return this.shape;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public void setHighlighted(int index) {
    }

    /**
     * Compares parts as integers, so "1.10" ranks above "1.9". When the shared parts are equal the
     * longer string wins: "1.2.0" against "1.2" gives 1. A part that is not a number makes
     * Integer.valueOf throw.
     */
    public final int compareVersion(String v1, String v2) {
        String[] v1p = v1.split("\\.");
        String[] v2p = v2.split("\\.");
        int v1l = v1p.length;
        int v2l = v2p.length;
        int minl = Math.min(v1l, v2l);

        for (int i = 0; i < minl; i++) {
            int _v1p = Integer.valueOf(v1p[i]);
            int _v2p = Integer.valueOf(v2p[i]);
            if (_v1p > _v2p) {
                return 1;
            }

            if (_v1p < _v2p) {
                return -1;
            }
        }

        if (v1l > minl) {
            return 1;
        }
        else {
            return v2l > minl ? -1 : 0;
        }
    }

    public final byte readData(LimitedInputStream in, Origin origin, int length) throws IOException {
        int dataBegin = in.getPosition();
        byte result = this.readHeader(in, origin);
        if (0 != result) {
            return result;
        }
        else {
            int baseVersion = this.getVersionBase();
            // Keep the unread trailing bytes of a newer format so they are written back unchanged.
            if (this.version > baseVersion) {
                // length is the whole record size; whatever readHeader has not used is carried
                // over. For example, a record of 100 bytes with 80 consumed gives 20.
                this.dataLength = length - (in.getPosition() - dataBegin);
                if (this.dataLength > 0) {
                    this.data = readTrailingBytes(in, this.dataLength);
                    // Reset to the count actually read, since the stream may end before the
                    // expected length.
                    this.dataLength = this.data.length;
                }
            }

            return 0;
        }
    }

    /**
     * Reads in chunks of at most 8192 bytes and stops early when a read returns 0 or -1, so the
     * result can be shorter than length.
     */
    private static byte[] readTrailingBytes(LimitedInputStream in, int length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            int count = in.read(chunk);
            if (count <= 0) {
                break;
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    public final void writeData(DataOutputStream out, Origin origin) throws IOException {
        this.writeFields(out, origin);
        if (this.dataLength > 0) {
            out.write(this.data, 0, this.dataLength);
        }
    }

    /**
     * A copy of the bounds grown by snapDistance*scale in the rotated frame; for example, 10
     * pixels at scale 2 adds 20 on each side.
     */
    public BoundingBox getHitArea(float scale) {
        BoundingBox worldBox = new BoundingBox(this.getBoundsBase());
        worldBox.expand((float) this.snapDistance * scale, this.rotation);
        return worldBox;
    }
}

/*
 * Base for drawable elements. It holds the shared header fields (flag, index, style, rotation),
 * serializes them, and caches a render node that getRenderNode builds lazily while dirty is set.
 * buildRender assembles the edit overlay in a fixed order: handles, padded bounding box, center
 * handle, then the rotate handle placed relative to the center handle. It stores the handle
 * positions that the hit tests later check against a pick box. Rotation is applied about the
 * origin, and a magnitude of 1e-6 or less counts as none.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.ImageSprite;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.RectGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DrawElement {
	/**
	 * Byte sizes of serialized fields; SIZE_POINT counts two floats.
	 */
	protected static int SIZE_FLAG = 1;
	protected static int SIZE_TAG = 2;

	protected static int SIZE_INT = 4;
	protected static int SIZE_FLOAT = 4;
	protected static int SIZE_POINT = 2 * SIZE_FLOAT;

	protected int typeId;
	protected EntityType layer;

	protected int style;
	
	protected GVector2d[] handles;
	protected GVector2d centerHandle;
	protected GVector2d rotateHandle;

	protected GVector2d anchor;
	protected SceneElement renderNode = null;

	protected boolean dirty = true;
	protected boolean selected = false;
	protected boolean visible = true;
	protected byte flag = 0;
	protected int index = -1;

	public int handleSize = DisplayScale.getInstance().dpToPx(16.0F);
	public int textOffset = DisplayScale.getInstance().dpToPx(10.0F);
	protected float rotation = 0;

	protected int version = 1;

	/**
	 * 3 * 4 + 1 + 4 = 17 bytes, matching writeTo's int, byte, two ints and float.
	 */
	protected int headerSize = 3 * DrawElement.SIZE_INT
			+ DrawElement.SIZE_FLAG + DrawElement.SIZE_FLOAT;

	/**
	 * The hit tests use positions from the last buildRender; before it runs, the handles are null
	 * and these return false or -1.
	 */
	public final boolean hitsRotateHandle(GBox2d box) {
		return rotateHandle != null && box.containsPoint(rotateHandle);
	}

	public final boolean hitsCenterHandle(GBox2d box) {
		return centerHandle != null && box.containsPoint(centerHandle);
	}

	/**
	 * Returns the first matching handle in array order.
	 */
	public final int handleIndexAt(GBox2d box) {
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				if (box.containsPoint(handles[i]))
					return i;
			}
		}
		return -1;
	}

	public void onMove(float scale, int vertex, GVector2d t) {
	}

	public void onStyleChanged(int style) {
	}

	public void onPlace(GVector2d pos) {
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setStyleDirty(int style) {
		this.style = style;
		dirty = true;
	}

	public final void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public final void setAnchor(GVector2d pos) {
		if (anchor == null)
			anchor = new GVector2d(pos);
		else
			anchor.set(pos);
	}

	/**
	 * The leading int is the record version. A version newer than getType() returns error 1
	 * without reading further, while an older one sets context.inMillimeters before the header is
	 * read.
	 */
	public byte readFrom(DataInputStream dataInParent, LoadContext context)
			throws IOException {
		int error = 1;
		version = DataStreamUtils.readInt(dataInParent);
		int currentVersion = this.getType();
		if (version <= currentVersion) {

			if (version < currentVersion) {
				context.inMillimeters = true;
			}

			flag = dataInParent.readByte();
			index = DataStreamUtils.readInt(dataInParent);
			style = DataStreamUtils.readInt(dataInParent);
			rotation = DataStreamUtils.readFloat(dataInParent);
			error = 0;
		}
		return (byte) error;
	}

	/**
	 * Compares dot-separated parts numerically, left to right, so "1.10" against "1.9" gives 1.
	 * When the shared parts are equal, the longer string is greater ("1.2.3" against "1.2" gives
	 * 1), and equal length gives 0. A non-numeric part makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public final int compareVersions(String ver1, String ver2) {
		int result = 1;
		String[] vals1 = ver1.split("\\.");
		String[] vals2 = ver2.split("\\.");

		int len1 = vals1.length;
		int len2 = vals2.length;

		int count = Math.min(len1, len2);
		for (int i = 0; i < count; i++) {
			int v1 = Integer.valueOf(vals1[i]);
			int v2 = Integer.valueOf(vals2[i]);
			if (v1 > v2)
				return 1;
			else if (v1 < v2)
				return -1;
		}

		if (len1 > count)
			result = 1;
		else if (len2 > count)
			result = -1;
		else
			result = 0;

		return result;
	}

	public GFeaturePoint featurePointAt(int x, DrawingScene drawingScene) {
		return null;
	}

	protected SceneElement createCenterMarker(GVector2d pos, float scale) {
		return new ImageSprite(3, pos, 24, 24);
	}

	/**
	 * Draws a white square outline of side handleSize * scale centered on pos and rotated with the
	 * element; idx is not used here.
	 */
	protected SceneElement createHandle(GVector2d pos, int idx, float scale) {
		ElementGroup group = new ElementGroup();
		double size = 0.5 * handleSize * scale;
		GVector2d[] corners = { new GVector2d(-size, -size),
				new GVector2d(size, -size), new GVector2d(size, size),
				new GVector2d(-size, size) };
		if (Double.compare(Math.abs(rotation), 1e-6) > 0)
			GeometryUtils.rotateCorners(corners, new GVector2d(0, 0), rotation);

		for (int i = 0; i < 4; i++) {
			corners[i].set(pos.x + corners[i].x, pos.y + corners[i].y);
		}
		for (int i = 0; i < corners.length; i++) {
			Shape2D line;
			// The last edge closes the loop back to the first corner.
			if (i == corners.length - 1)
				line = new LineSegment(new GLine2d(corners[i], corners[0]));
			else
				line = new LineSegment(new GLine2d(corners[i],
						corners[i + 1]));

			((LineSegment) line).setLineWidth(1);
			line.setColor(new ShapeColor(1.0f, 1.0f, 1.0f, 1.0f));
			group.addElement(line);
		}
		return group;
	}

	protected SceneElement createSelectionMarker(GVector2d pos, float scale) {
		return new ImageSprite(4, pos, 24, 24);
	}

	protected SceneElement createRenderNode() {
		return null;
	}

	/**
	 * Pads a new box built from getBounds by textOffset times the view scale.
	 */
	protected GBox2d expandedBounds(float scale) {
		GBox2d box = new GBox2d(getBounds());
		box.inflate(scale * textOffset, rotation);
		return box;
	}

	protected GVector2d[] computeHandles(float scale) {
		return null;
	}

	/**
	 * Returns the box's maximum corner in the element's rotated frame. The corners are turned back
	 * by -rotation and re-boxed, then the max corner is rotated forward again; only the temporary
	 * box is changed.
	 */
	protected final GVector2d toLocalCorner(GBox2d box) {
		
		GVector2d pos;
		if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
			GVector2d vecRef = new GVector2d(0, 0);
			GVector2d[] corners = box.getCorners();
			GeometryUtils.rotateCorners(corners, vecRef, -rotation);

			GBox2d tempBox = new GBox2d();
			tempBox.setCorners(corners);
			pos = tempBox.max;
			GeometryUtils.rotatePoint(pos, vecRef, rotation);
		} else {
			pos = new GVector2d(box.max);
		}
		return pos;
	}

	
	protected GVector2d computeCenterHandle(float scale) {

		GVector2d pos = null;
		GBox2d box = getBounds();
		if (box != null) {
			// The padding is four text offsets, so the center handle sits outside the edit box
			// that expandedBounds pads by one offset.
			box.inflate(4 * textOffset * scale, rotation);
			pos = toLocalCorner(box);
		}
		return pos;
	}

	/**
	 * Places the rotate handle 3 handle sizes toward the element's left of the center handle;
	 * handleSize 40, scale 0.5 and rotation 0 put it 60 units lower in x. Returns null until
	 * centerHandle is set.
	 */
	protected GVector2d computeRotateHandle(float scale) {
		GVector2d pos = null;

		GVector2d vec_left = new GVector2d(-1.0, 0);
		if (centerHandle != null) {
			vec_left = vec_left.rotate(rotation);
			vec_left = vec_left.mul(3 * handleSize * scale);
			pos = centerHandle.add(vec_left);
		}
		return pos;
	}

	public SceneElement buildRender(float scale) {
		ElementGroup group = new ElementGroup();

		// Edit box
		handles = computeHandles(scale);
		GBox2d box = expandedBounds(scale);
		RectGroup rectGroup = new RectGroup(box, 1, new ShapeColor(1.0f, 1.0f,
				1.0f, 1.0f));

		group.addElement(rectGroup);

		// Handle
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				SceneElement handle = createHandle(handles[i], i, scale);
				group.addElement(handle);
			}
		}

		// Center point
		centerHandle = computeCenterHandle(scale);
		if (centerHandle != null) {
			SceneElement center = createCenterMarker(centerHandle, scale);
			if (center != null)
				group.addElement(center);
		}

		// Rotate point
		rotateHandle = computeRotateHandle(scale);
		if (rotateHandle != null) {
			SceneElement r = createSelectionMarker(rotateHandle, scale);
			if (r != null)
				group.addElement(r);
		}

		return group;
	}

	public void setFlagged(boolean value) {
		if (value)
			flag = (byte) 1;
		else
			flag = (byte) 0;
	}

	public void setLabel(String label) {
	}

	public int getStyle() {
		return style;
	}

	public abstract int getType();

	public int getSubType() {
		return 0;
	}

	public final int getLayerOrder() {
		return layer.getCode();
	}

	/**
	 * For a rotated element, both boxes are moved into the unrotated frame: its own box by
	 * re-boxing its turned corners, and the other box through its turned center with its width and
	 * height kept.
	 */
	public boolean intersects(GBox2d other, float scale) {
		boolean result = false;

		GBox2d myBox = getBounds();
		if (myBox != null && other != null) {
			if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
				GVector2d vecRef = new GVector2d(0, 0);
				GVector2d[] myCorners = myBox.getCorners();
				GeometryUtils.rotateCorners(myCorners, vecRef, -rotation);
				GBox2d tempBox = new GBox2d();
				tempBox.setCorners(myCorners);
			
				GVector2d pos = new GVector2d(other.getCenter());
				GeometryUtils.rotatePoint(pos, vecRef, -rotation);
				result = tempBox.intersects(new GBox2d(pos,
						other.getWidth(), other.getHeight()));

			} else {
				result = myBox.intersects(other);
			}
		}
		return result;
	}

	/**
	 * Sum of width and height, not a diagonal, so a 3 by 4 box gives 7; returns 0 without bounds.
	 */
	public double getExtent() {
		GBox2d box = getBounds();
		return box != null ? box.getMax().x - box.min.x + box.max.y
				- box.min.y : 0;
	}

	public String getLabel() {
		return "";
	}

	/**
	 * Rebuilds only while dirty, then clears it; either way the node's tag is set to this element
	 * when unset.
	 */
	public final SceneElement getRenderNode() {
		if (dirty) {
			renderNode = createRenderNode();
			if (renderNode != null)
				renderNode.tag = this;
			dirty = false;
		} else {
			if (renderNode != null && renderNode.tag == null)
				renderNode.tag = this;
		}
		return renderNode;
	}

	public final boolean isSelected() {
		return selected;
	}
	
	public abstract GBox2d getBounds();

	public final boolean isVisible() {
		return visible;
	}

	public boolean isFlagged() {
		return flag != 0 ? true : false;
	}

	/**
	 * Consumes a fixed layout but keeps only typeId and style. After typeId, three ints are
	 * skipped; after style, a readString with argument 4, two ints and a double are read and
	 * dropped. origin is unused here.
	 */
	protected void readFields(DataInputStream dataIn, GVector2d origin)
			throws IOException {

		typeId = DataStreamUtils.readInt(dataIn);
		DataStreamUtils.readInt(dataIn);
		DataStreamUtils.readInt(dataIn);
		DataStreamUtils.readInt(dataIn);
		style = DataStreamUtils.readInt(dataIn);

		DataStreamUtils.readString(dataIn, 4);

		DataStreamUtils.readInt(dataIn);
		DataStreamUtils.readInt(dataIn);

		DataStreamUtils.readDouble(dataIn);
	}

	public final void loadFields(DataInputStream dataIn, GVector2d origin)
			throws IOException {
		readFields(dataIn, origin);
	}

	/**
	 * Writes getType() as the leading int that readFrom reads back as version, then flag, index,
	 * style and rotation in readFrom's order.
	 */
	protected void writeTo(DataOutputStream dataOutParent, LoadContext context)
			throws IOException {
		DataStreamUtils.writeInt(dataOutParent, getType());
		dataOutParent.writeByte(flag);
		DataStreamUtils.writeInt(dataOutParent, index);
		DataStreamUtils.writeInt(dataOutParent, style);
		DataStreamUtils.writeFloat(dataOutParent, rotation);
	}

	public abstract int getSerializedSize();
}

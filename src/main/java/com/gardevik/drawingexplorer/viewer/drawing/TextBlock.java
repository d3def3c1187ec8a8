/*
 * Represents a text element with an origin, two style values sized through DisplayScale, a list of
 * text lines and a kind byte. readFrom and readFields read the same layout, differing only in how
 * the origin is shifted, and writeTo writes that layout with the origin restored. createRenderNode
 * draws it as an image sprite, while buildRender draws a white face plus a centre marker.
 * getBounds gives null, so intersects builds its own box from the styles.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.ImageSprite;
import com.gardevik.drawingexplorer.viewer.engine.RectGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TextBlock extends DrawElement {

	private GVector2d origin;
	private int widthStyle;
	private int heightStyle;
	private List lines;
	/**
	 * Read and written as one signed byte and passed to ImageSprite as is. writeByte keeps the low
	 * eight bits, so the value round-trips.
	 */
	private int kind;

	public TextBlock() {
		origin = new GVector2d();
		lines = new LinkedList();
		layer = EntityType.KIND_102;
	}

	public TextBlock(int type) {
		this();
		kind = type;
	}

	/**
	 * Each side is density times dpToPx of its style. The box built from origin and that size is
	 * then rotated about origin by rotation.
	 */
	private GBox2d computeBox(float density) {
		double w = (double) density
				* DisplayScale.getInstance().dpToPx(widthStyle);
		double h = (double) density
				* DisplayScale.getInstance().dpToPx(heightStyle);
		GBox2d box = new GBox2d(origin, w, h);
		GVector2d pivot = new GVector2d(origin);
		return GeometryUtils.rotateBox(box, pivot, rotation);
	}

	@Override
	public byte readFrom(DataInputStream input, LoadContext context)
			throws IOException {
		byte state = super.readFrom(input, context);
		if (state == 0) {
			kind = input.readByte();
			double x = DataStreamUtils.readDouble(input);
			double y = DataStreamUtils.readDouble(input);
			x -= context.originX;
			y -= context.originY;
			origin.set(x, y);
			widthStyle = DataStreamUtils.readInt(input);
			heightStyle = DataStreamUtils.readInt(input);
			// A zero or negative count reads no lines. Read strings are appended after any lines
			// already held.
			short v = DataStreamUtils.readShort(input);
			for (short i = 0; i < v; i++) {
				// Uses the same second argument as writeString in writeTo, so the two stay
				// symmetric.
				String str = DataStreamUtils.readString(input, 2);
				lines.add(str);
			}
			state = 0;
		}
		return state;

	}

	@Override
	public GBox2d getBounds() {
		return null;
	}

	public final void setStyles(int widthStyle, int heightStyle) {
		this.widthStyle = widthStyle;
		this.heightStyle = heightStyle;
	}

	public final void setOrigin(GVector2d origin) {
		this.origin.set(origin);
	}

	@Override
	protected void readFields(DataInputStream input, GVector2d delta)
			throws IOException {
		super.readFields(input, delta);
		kind = input.readByte();
		double x = DataStreamUtils.readDouble(input);
		double y = DataStreamUtils.readDouble(input);
		x -= delta.x;
		y -= delta.y;
		origin.set(x, y);
		widthStyle = DataStreamUtils.readInt(input);
		heightStyle = DataStreamUtils.readInt(input);
		short v = DataStreamUtils.readShort(input);
		for (short i = 0; i < v; i++) {
			String str = DataStreamUtils.readString(input, 2);
			lines.add(str);
		}
	}

	@Override
	protected void writeTo(DataOutputStream output, LoadContext context)
			throws IOException {
		super.writeTo(output, context);
		output.writeByte(kind);
		DataStreamUtils.writeDouble(output, origin.x + context.originX);
		DataStreamUtils.writeDouble(output, origin.y + context.originY);
		DataStreamUtils.writeInt(output, widthStyle);
		DataStreamUtils.writeInt(output, heightStyle);
		// The count is cast to short, so it must stay at or below 32767 for the lines to read
		// back.
		DataStreamUtils.writeShort(output, (short) lines.size());
		Iterator iterator = lines.iterator();
		while (iterator.hasNext()) {
			String str = (String) iterator.next();
			DataStreamUtils.writeString(output, str, 2);
		}
	}

	@Override
	public boolean intersects(GBox2d box, float density) {
		GBox2d box2 = new GBox2d();
		float width = DisplayScale.getInstance().dpToPx(widthStyle);
		float height = DisplayScale.getInstance().dpToPx(heightStyle);
		// The box is centred on origin and unrotated, with half the scaled size to each side. For
		// example, a dpToPx width of 40 with density 2 spans origin.x±40.
		box2.min.set(origin.x - 0.5d * width * density, origin.y - 0.5d
				* height * density);
		box2.max.set(origin.x + 0.5d * width * density, origin.y + 0.5d * height
				* density);
		// A null query box gives false.
		if (box2 == null || box == null)
			return false;
		else
			return box2.intersects(box);
	}

	@Override
	protected SceneElement createRenderNode() {
		return new ImageSprite(kind, origin, widthStyle, heightStyle);
	}

	@Override
	public void onPlace(GVector2d delta) {
		origin = origin.add(delta);
		dirty = true;
	}

	public final void addLine(String text) {
		lines.add(text);
	}

	@Override
	public int getSerializedSize() {
		// The fixed part covers the base header, the kind, the two origin doubles, the two style
		// ints and the line count. Each line then adds a tag plus its getBytes length in the
		// default charset.
		int size = headerSize + SIZE_FLAG + SIZE_POINT * 2 + SIZE_INT * 2
				+ SIZE_TAG;
		String text;
		for (Iterator iterator = lines.iterator(); iterator.hasNext(); size += SIZE_TAG
				+ text.getBytes().length) {
			text = (String) iterator.next();
		}

		return size;
	}

	@Override
	public SceneElement buildRender(float density) {
		ElementGroup group = new ElementGroup();
		GBox2d box = computeBox(density);
		// inflate changes the box in place, so the marker's box is inflated again on top of the
		// face's inflation.
		box.inflate(textOffset * density, rotation);
		SceneElement face = new RectGroup(box, 1, new ShapeColor(1.0F, 1.0F, 1.0F,
				1.0F));
		group.addElement(face);
		box.inflate(textOffset * 2 * density, rotation);
		// The marker position is stored in the base centerHandle field before the marker is built
		// from it.
		centerHandle = toLocalCorner(box);
		SceneElement image = createCenterMarker(centerHandle, density);
		group.addElement(image);
		return group;
	}

	@Override
	public int getType() {
		return 1;
	}

	public final void removeLine(int index) {
		lines.remove(index);
	}

	@Override
	public int getSubType() {
		return 3;
	}

	public int getKind() {
		return kind;
	}

	@Override
	protected GVector2d computeRotateHandle(float density) {
		// Returns null, giving no rotate handle position.
		return null;
	}

	public final int getWidthStyle() {
		return widthStyle;
	}

	/**
	 * Returns the held list itself, so edits to it change what writeTo and getSerializedSize see.
	 */
	public List getLines() {
		return lines;
	}
}

/*
 * Reads a line segment after the superclass fields and renders it as a colored line. Until
 * readFields has run, both its bounds and its render node are null.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public class Segment extends StyledElement {

	private GLine2d line;

	public Segment() {
		layer = EntityType.KIND_2;
	}

	@Override
	public GBox2d getBounds() {
		return line != null ? line.getBox() : null;
	}

	@Override
	public void readFields(DataInputStream dis, GVector2d fileOrigin) throws IOException {
		super.readFields(dis, fileOrigin);
		// Coordinates are kept exactly as read; fileOrigin is only handed to the superclass.
		double x1 = DataStreamUtils.readDouble(dis);
		double y1 = DataStreamUtils.readDouble(dis);
		double x2 = DataStreamUtils.readDouble(dis);
		double y2 = DataStreamUtils.readDouble(dis);
		line = new GLine2d(new GVector2d(x1, y1), new GVector2d(x2, y2));
	}

	@Override
	protected SceneElement createRenderNode() {
		LineSegment ls = null;
		// Without a line there is nothing to draw, so null is returned as the render node.
		if (line != null) {
			ls = new LineSegment(line);
			ls.setColor(new ShapeColor(style));
		}
		return ls;
	}

	@Override
	public int getSerializedSize() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}

}

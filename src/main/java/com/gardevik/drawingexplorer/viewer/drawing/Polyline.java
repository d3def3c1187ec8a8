/*
 * Holds a path of vertices read from a stream and reports the path's bounding box as its bounds.
 * readFields reads the base fields, then a flag byte and a vertex list into the PathBuilder.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.PathBuilder;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public class Polyline extends DrawElement {

	private PathBuilder points;
	private byte flags;

	public Polyline() {
		layer = EntityType.KIND_4;
		points = new PathBuilder();
	}

	@Override
	public GBox2d getBounds() {
		return points.getBoundingBox();
	}

	@Override
	public void readFields(DataInputStream input, GVector2d delta)
			throws IOException {
		super.readFields(input, delta);
		flags = input.readByte();
		short v = DataStreamUtils.readShort(input);
		// A zero or negative vertex count reads no vertices.
		for (int i = 0; i < v; i++) {
			byte bulgeBits = input.readByte();
			double x = DataStreamUtils.readDouble(input);
			double y = DataStreamUtils.readDouble(input);
			GVector2d vertex = new GVector2d(x, y);
			// The bulge double is present only when the per-vertex bit byte is non-zero, so record
			// length varies per vertex: 17 bytes plain, 25 with a bulge, assuming 8-byte doubles.
			if (bulgeBits != 0) {
				double bulge = DataStreamUtils.readDouble(input);
				points.addArcVertex(vertex, bulgeBits, bulge);
			} else {
				points.addVertex(vertex);
			}
		}
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getSerializedSize() {
		return 0;
	}
}

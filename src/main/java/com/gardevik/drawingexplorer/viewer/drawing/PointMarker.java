/*
 * A point marker with a centre, a size and a marker type byte, read after the base fields and
 * bounded by a square around the centre.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public class PointMarker extends DrawElement {
	
	private GVector2d center;
	private short size;
	private byte markerType;
	
	public PointMarker() {
		center = new GVector2d();
		layer = EntityType.KIND_0;
	}
	
	@Override
	public GBox2d getBounds() {
		GBox2d bound = new GBox2d();
		// Half the size is rounded up, so size 5 gives 3 and a 6 by 6 box.
		double halfSize = Math.ceil(size / 2.0);
		
		bound.min.x = center.x - halfSize;
		bound.min.y = center.y - halfSize;
		
		bound.max.x = center.x + halfSize;
		bound.max.y = center.y + halfSize;
		
		return bound;
	}
	
	@Override
	public void readFields(DataInputStream in, GVector2d originPt) throws IOException {
		super.readFields(in, originPt);
		
		// Centre coordinates are taken as stored, without an origin offset.
		center.x = DataStreamUtils.readDouble(in);
		center.y = DataStreamUtils.readDouble(in);
		size = DataStreamUtils.readShort(in);
		markerType = in.readByte();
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

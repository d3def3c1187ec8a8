/*
 * Reads a hatch item from a binary stream: after the base fields come a fill-style byte and a
 * short count of boundary vertices. Each vertex is a type byte and x and y doubles, followed by a
 * radius double when the type is non-zero. These build a vertex list of line and arc vertices, and
 * the box of that list is the item's bounding box.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVertex2dList;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 填充图元
 */
public class GHatchItem extends GBaseDrawingItem {
	private byte fillStyle;
	private GVertex2dList vertexList;	//由线段和圆弧组成的填充边界

	public GHatchItem() {
		super();
		this.pType = GDrawingItemType.ditHatch;
		this.vertexList = new GVertex2dList();
	}

	@Override
	public void doLoadFromBinStream(DataInputStream sin) throws IOException {
		super.doLoadFromBinStream(sin);
		fillStyle = sin.readByte();
		// The count is a signed short, so a value read as zero or negative adds no vertices.
		short vertexCount = DataStreamUtils.readShort(sin);	//填充边界个数
		for (int i = 0; i < vertexCount; i++) {
			byte type = sin.readByte();		//填充边界类型
			double x = DataStreamUtils.readDouble(sin);	//边界的x坐标
			double y = DataStreamUtils.readDouble(sin);	//边界的y坐标
			GVector2d point = new GVector2d(x, y);
			if (type != 0) {
				//当边界类型不为0时，是圆弧
				double radius = DataStreamUtils.readDouble(sin);	//圆弧半径
				// The non-zero type byte is handed on to the arc vertex together with the radius;
				// only arcs carry a radius in the stream.
				vertexList.addArcVertex(point, type, radius);
			} else {
				//当边界类型为0时，是线段
				vertexList.addLineVertex(point);
			}
		}
	}

	@Override
	public GBox2d getBoundingBox() {
		return vertexList.getBox();
	}

	@Override
	public int getCurVersion() {
		return 0;
	}

	@Override
	public int getDataLength() {
		return 0;
	}

}

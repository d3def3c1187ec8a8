/*
 * Holds a chain of vertices in which each vertex's type decides the piece drawn to the next
 * vertex: 0 gives a straight line, any other value an arc that also carries a radius. Two loaders
 * fill the list, both moving points relative to the model center: the plain one reads a short
 * count, the GCRX one a line width and then an int count. Saving writes the GCRX-style int count
 * with the center added back. The scene object has one child per consecutive pair, and move and
 * addLineVertex set bNeedBuild after changing the points.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCommon2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVertex2d;
import com.gardevik.drawingexplorer.viewer.geo.GVertex2dList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GPolyLineItem extends GBaseLineItem {
	private GVertex2dList vertexList;

	public GPolyLineItem() {
		super();
		pType = GDrawingItemType.ditPolyline;
		vertexList = new GVertex2dList();
	}

	public void addLineVertex(GVector2d point) {
		vertexList.addLineVertex(point);
		// Sets the same flag move sets after the points change.
		bNeedBuild = true;
	}

	@Override
	protected void doLoadFromBinStream(DataInputStream stream)
			throws IOException {
		super.doLoadFromBinStream(stream);

		// This format stores the count as a short; the GCRX loader reads an int.
		short vertexCount = DataStreamUtils.readShort(stream);

		for (int i = 0; i < vertexCount; i++) {
			byte type = stream.readByte();
			double x = DataStreamUtils.readDouble(stream)
					- modelCenter.x;
			double y = DataStreamUtils.readDouble(stream)
					- modelCenter.y;
			GVector2d point = new GVector2d(x, y);
			// type 0 is a line vertex, anything else an arc vertex with a radius
			if (type != 0) {
				// A radius follows only for non-zero types; the type byte is kept and later given
				// to GArc2d.
				double radius = DataStreamUtils.readDouble(stream);
				vertexList.addArcVertex(point, type, radius);
			} else
				vertexList.addLineVertex(point);
		}
	}
	
	@Override
	public byte loadFromGCRXBinStream(DataInputStream stream,
			GCRXSerialInfo modelInfo) throws IOException {
		byte result = super.loadFromGCRXBinStream(stream, modelInfo);
		if (result == 0) {

			// In this format the line width comes before the vertex count.
			lineWidth = DataStreamUtils.readShort(stream);

			int vertexCount = DataStreamUtils.readInt(stream);

			for (int i = 0; i < vertexCount; i++) {
				byte type = stream.readByte();
				double x = DataStreamUtils.readDouble(stream)
						- modelInfo.modelCenterX;
				double y = DataStreamUtils.readDouble(stream)
						- modelInfo.modelCenterY;
				GVector2d point = new GVector2d(x, y);
				if (type != 0) {
					double radius = DataStreamUtils.readDouble(stream);
					vertexList.addArcVertex(point, type, radius);
				} else
					vertexList.addLineVertex(point);
			}
			result = 0;
		}

		return result;
	}

	@Override
	protected void saveToBinStream(DataOutputStream stream,
			GCRXSerialInfo modelInfo) throws IOException {
		super.saveToBinStream(stream, modelInfo);

		int vertexCount = vertexList.size();
		// Written as an int, matching the GCRX loader rather than the short count of
		// doLoadFromBinStream.
		DataStreamUtils.writeInt(stream, vertexCount);

		for (int i = 0; i < vertexCount; ++i) {
			GVertex2d vertex = vertexList.itemAt(i);
			
			stream.writeByte(vertex.type);
			DataStreamUtils.writeDouble(stream, vertex.point.x+ modelInfo.modelCenterX);
			DataStreamUtils.writeDouble(stream,vertex.point.y+ modelInfo.modelCenterY);
			// Radius is written only for arc vertices, the same rule both loaders use when
			// reading.
			if (vertex.type != 0)
				DataStreamUtils.writeDouble(stream, vertex.radius);
		}
	}

	@Override
	public GBox2d getBoundingBox() {
		return vertexList.getBox();
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		int nVerticesCount = vertexList.size();
		if (nVerticesCount > 1) {
			GCompositeSceneObj sceneObj = new GCompositeSceneObj();

			// Vertex i's type and radius shape the piece from i to i+1, so 3 vertices make 2
			// children and the last vertex's type is not drawn; line width applies only to
			// straight pieces.
			for (int i = 0; i + 1 < nVerticesCount; i++) {
				GVertex2d startPt = vertexList.itemAt(i);
				GVertex2d endPt = vertexList.itemAt(i + 1);
				GCommon2DSceneObj childObj;
				if (startPt.type == 0) {
					childObj = new GLine2DSceneObj(new GLine2d(startPt.point,
							endPt.point));
					((GLine2DSceneObj) childObj).setLineWidth(lineWidth);
				} else
					childObj = new GArc2DSceneObj(new GArc2d(startPt.point,
							endPt.point, startPt.radius, startPt.type));
				childObj.SetSingleColor(new GColor(nColor));
				sceneObj.AddSceneObj(childObj);
			}
			return sceneObj;
		} else
			return null;
	}

	@Override
	public void move(GVector2d offsetVec) {
		for (int i = 0; i < vertexList.size(); i++) {
			GVertex2d vertex = vertexList.itemAt(i);
			// Each vertex point is replaced with a new shifted vector.
			vertex.point = vertex.point.add(offsetVec);
		}
		bNeedBuild = true;
	}

	@Override
	public int getSnapPriority() {
		return 1;
	}

	@Override
	public int getDataLength() {
		// Base plus the line width short and the count int, then per vertex one byte and two
		// doubles, plus a double for arcs; two vertices with one arc add 2 bytes and 5 doubles.
		int dataLength = baseDataLength + SHORT_SIZE + INT_SIZE;
		GVertex2d vertex;
		int vertexCount = vertexList.size();
		for (int i = 0; i < vertexCount; i++) {
			vertex = vertexList.itemAt(i);
			dataLength = dataLength + BYTE_SIZE + DOUBLE_SIZE * 2;
			if (vertex.type != 0)
				dataLength+= DOUBLE_SIZE;
		}

		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}
}

/*
 * Holds unconnected segments as consecutive vertex pairs in one flat list. Loading reads a line
 * count and then two points per line; saving writes half the vertex count and then every vertex,
 * with no model center shift either way. The bounding box and the line set scene object both need
 * at least two vertices and are null otherwise.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GLineSet2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GLineSetItem extends GBaseLineItem {
	private List<GVector2d> vertexList;

	public GLineSetItem() {
		pType = GDrawingItemType.ditLineSet;
		vertexList = new ArrayList<>();
	}

	@Override
	protected void doLoadFromBinStream(DataInputStream stream)
			throws IOException {
		super.doLoadFromBinStream(stream);
		// A count of zero or less reads no vertices, leaving the list as it was.
		int lineCount = DataStreamUtils.readInt(stream);

		// each line has two vertices
		for (int i = 0; i < lineCount * 2; i++) {
			double x = DataStreamUtils.readDouble(stream);
			double y = DataStreamUtils.readDouble(stream);
			vertexList.add(new GVector2d(x, y));
		}
	}

	@Override
	protected void saveToBinStream(DataOutputStream stream,
			GCRXSerialInfo modelInfo) throws IOException {

		super.saveToBinStream(stream, modelInfo);

		int vertexCount = vertexList.size();
		// Half the vertex count is the line count, since the loader reads two vertices per line; 6
		// vertices write 3.
		DataStreamUtils.writeInt(stream, vertexCount / 2);

		for (int i = 0; i < vertexCount; ++i) {
			DataStreamUtils.writeDouble(stream, vertexList.get(i).x);
			DataStreamUtils.writeDouble(stream, vertexList.get(i).y);
		}
	}

	@Override
	public GBox2d getBoundingBox() {
		int vertexCount = vertexList.size();
		if (vertexCount >= 2) {
			// The box starts from the first pair and grows to take in the rest.
			GBox2d box = new GBox2d(vertexList.get(0), vertexList.get(1));
			for (int i = 2; i < vertexCount; i++) {
				box.expandToPoint(vertexList.get(i));
			}
			return box;
		} else
			return null;
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GLineSet2DSceneObj sceneObj;
		if (vertexList.size() > 1) {
			sceneObj = new GLineSet2DSceneObj(vertexList);
			sceneObj.SetSingleColor(new GColor(nColor));
		} else
			sceneObj = null;
		return sceneObj;
	}

	@Override
	public int getDataLength() {
		return 0;
	}

	@Override
	public int getCurVersion() {
		return 0;
	}
}

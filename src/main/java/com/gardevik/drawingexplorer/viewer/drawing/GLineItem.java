/*
 * Holds one straight segment read as four doubles after the base fields, used as read with no
 * model center shift. It reports the segment's box and builds a single colored line scene object;
 * until a load sets the line, both the box and the scene object are null.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.IOException;

public class GLineItem extends GBaseLineItem {
	private GLine2d line;

	public GLineItem() {
		super();
		pType = GDrawingItemType.ditLine;
	}

	@Override
	public void doLoadFromBinStream(DataInputStream stream)
			throws IOException {
		super.doLoadFromBinStream(stream);

		double startX = DataStreamUtils.readDouble(stream);
		double startY = DataStreamUtils.readDouble(stream);
		double endX = DataStreamUtils.readDouble(stream);
		double endY = DataStreamUtils.readDouble(stream);
		// The line is created only here, so an item that was never loaded keeps a null line.
		line = new GLine2d(new GVector2d(startX, startY), new GVector2d(endX,
				endY));
	}

	@Override
	public GBox2d getBoundingBox() {
		return (line != null) ? line.getBox() : null;
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GLine2DSceneObj sceneObj;
		if (line != null) {
			sceneObj = new GLine2DSceneObj(line);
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

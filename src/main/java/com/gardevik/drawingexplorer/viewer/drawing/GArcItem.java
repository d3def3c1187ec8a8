/*
 * Reads one arc from a binary stream after the shared line data, keeps it as a GArc2d and turns it
 * into a scene object colored from nColor. doLoadFromBinStream must run first: until then the arc
 * is null, so getBoundingBox returns null and buildSceneObj builds nothing.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCommon2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.IOException;

public class GArcItem extends GBaseLineItem {
	private GArc2d line;
	private byte arcType;

	public GArcItem() {
		pType = GDrawingItemType.ditArc;
	}

	/**
	 * Field order is the base line data, four doubles for start and end, a radius double, then a
	 * single byte for the arc type; reading in any other order misaligns the stream.
	 */
	@Override
	public void doLoadFromBinStream(DataInputStream in) throws IOException {
		// Line data
		super.doLoadFromBinStream(in);

		// SX: double
		double startX = DataStreamUtils.readDouble(in);
		// SY: double
		double startY = DataStreamUtils.readDouble(in);
		// EX: double
		double endX = DataStreamUtils.readDouble(in);
		// EY: double
		double endY = DataStreamUtils.readDouble(in);
		// Radius
		double radius = DataStreamUtils.readDouble(in);
		// ArcType: byte
		arcType = in.readByte();

		// create arc
		line = new GArc2d(new GVector2d(startX, startY), new GVector2d(endX, endY), radius, arcType);
	}

	@Override
	public GBox2d getBoundingBox() {
		// The box comes from the arc itself, so it stays null until a load has created the arc.
		return (line != null) ? line.getBox() : null;
	}

	@Override
	public int getDataLength() {
		return 0;
	}

	@Override
	public int getCurVersion() {
		return 0;
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GCommon2DSceneObj sceneObj = null;
		if (line != null) {
			// An arc that reports itself invalid is drawn as a straight segment between its two
			// end points, so a degenerate record still shows on screen.
			if (!line.isValid()) {
				sceneObj = new GLine2DSceneObj(new GLine2d(line.startPt, line.endPt));
			} else {
				sceneObj = new GArc2DSceneObj(line);
			}

			// Both branches get the same single color, taken from the item's nColor.
			sceneObj.SetSingleColor(new GColor(nColor));
		}

		return sceneObj;
	}
}

/*
 * Holds a list of arcs loaded from one of two binary layouts and draws them all as a single line
 * set. readArcs is shared by both loaders: the older layout stores each arc type as a byte, while
 * the layout saveToBinStream writes stores it as a double. For drawing, each arc is cut into
 * chords of at most five degrees, and every chord adds a start and end vertex pair to one list.
 * The bounding box is the union of all arc boxes.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GLineSet2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GArcSetItem extends GBaseLineItem {
	private List<GArc2d> lineList;
	/**
	 * Upper bound on the angle spanned by each chord when arcs are turned into straight segments.
	 */
	private final double discreteAngle = Math.toRadians(5.0); // 离散角度

	public GArcSetItem() {
		pType = GDrawingItemType.ditArcSet;
		lineList = new ArrayList<>();
	}

	@Override
	protected void doLoadFromBinStream(DataInputStream in) throws IOException {
		// buffer data
		super.doLoadFromBinStream(in);
		readArcs(in, false);
	}

	/**
	 * Reads the count and per arc five doubles and the arc type, a byte in the older vector layout
	 * and a double in what saveToBinStream writes.
	 */
	private void readArcs(DataInputStream in, boolean arcTypeAsDouble) throws IOException {
		// Count: int
		int lineCount = DataStreamUtils.readInt(in);
		for (int i = 0; i < lineCount; i++) {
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
			// ArcType: byte, or double
			byte arcType = arcTypeAsDouble ? (byte) DataStreamUtils.readDouble(in) : in.readByte();

			// create arc
			GArc2d line = new GArc2d(new GVector2d(startX, startY), new GVector2d(endX, endY), radius, arcType);
			lineList.add(line);
		}
	}

	/**
	 * Reads back what saveToBinStream writes: the line width, then the arcs.
	 */
	@Override
	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info) throws IOException {
		byte result = super.loadFromGCRXBinStream(in, info);
		if (result == 0) {
			// The line width is read right after the base item data and before the arc count.
			lineWidth = DataStreamUtils.readShort(in);
			readArcs(in, true);
		}
		return result;
	}

	@Override
	protected void saveToBinStream(DataOutputStream out, GCRXSerialInfo info) throws IOException {
		// Arc types go out as doubles, so this output only reads back through
		// loadFromGCRXBinStream, never through the byte-typed vector loader.
		super.saveToBinStream(out, info);

		// Count: int
		int lineCount = lineList.size();
		DataStreamUtils.writeInt(out, lineCount);
		for (int i = 0; i < lineCount; i++) {
			// get shared line
			GArc2d line = lineList.get(i);

			// SX: double
			DataStreamUtils.writeDouble(out, line.startPt.x);
			// SY: double
			DataStreamUtils.writeDouble(out, line.startPt.y);
			// EX: double
			DataStreamUtils.writeDouble(out, line.endPt.x);
			// EY: double
			DataStreamUtils.writeDouble(out, line.endPt.y);
			// Radius
			DataStreamUtils.writeDouble(out, line.getRadius());
			// ArcType: double
			DataStreamUtils.writeDouble(out, line.getArcType());
		}
	}

	@Override
	public GBox2d getBoundingBox() {
		// With no arcs the result is null, not an empty box.
		GBox2d box = null;
		// calculate bounding box
		int lineCount = lineList.size();
		if (lineCount > 0) {
			// build box
			box = lineList.get(0).getBox();
			for (int i = 1; i < lineCount; i++) {
				GArc2d line = lineList.get(i);
				box.expandToBox(line.getBox());
			}
			return box;

		} else {
			return box;
		}
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		int lineCount = lineList.size();
		// An empty set gives no scene object at all.
		if (lineCount > 0) {
			List<GVector2d> vertexList = new ArrayList<>();

			for (int i = 0; i < lineCount; i++) {
				GArc2d line = lineList.get(i);
				buildArcVertice(line, vertexList);
			}

			// The vertex list holds pairs, and each pair is one chord.
			GLineSet2DSceneObj sceneObj = new GLineSet2DSceneObj(vertexList);
			sceneObj.SetSingleColor(new GColor(nColor));

			return sceneObj;
		} else {
			return null;
		}
	}

	private void buildArcVertice(GArc2d line, List<GVector2d> vertexList) {
		GVector2d centerPt = line.getCenterPt();
		double startAngle = line.getStartAngle();
		// The sweep follows the arc's direction, and a negative difference wraps by a full turn;
		// for example a counter-clockwise arc from 350 to 10 degrees gives -340 + 360 = 20
		// degrees. Equal start and end angles give a sweep of 0 and add no chords.
		double arcAngle = line.isClockwise() ? startAngle - line.getEndAngle() : line.getEndAngle() - startAngle; // radian
		if (arcAngle < 0)
			arcAngle += 2 * Math.PI;
		// Example: a 12 degree sweep gives 3 sections; the first two span 5 degrees and the last
		// one spans the remaining 2.
		int sectionCount = (int) Math.ceil(arcAngle / discreteAngle);
		GVector2d sectionStartPt = line.startPt;
		for (int i = 0; i < sectionCount; i++) {
			double offsetAngle = discreteAngle;
			if (i == sectionCount - 1) {
				// last section
				offsetAngle = arcAngle - (sectionCount - 1) * discreteAngle;
			}
			// Each step rotates the previous chord end about the centre, then normalizes and
			// rescales to the radius, so every vertex stays exactly on the circle.
			GVector2d startVector = sectionStartPt.sub(centerPt);
			if (line.isClockwise()) {
				startVector = startVector.rotate(-offsetAngle);
			} else {
				startVector = startVector.rotate(offsetAngle);
			}
			startVector.normal();
			GVector2d sectionEndPt = centerPt.add(startVector.mul(line.getRadius()));
			vertexList.add(new GVector2d(sectionStartPt));
			vertexList.add(new GVector2d(sectionEndPt));
			sectionStartPt = sectionEndPt;
			startAngle += offsetAngle;
		}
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

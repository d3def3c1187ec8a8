/*
 * An ellipse item stored as a center plus x and y radii, and drawn as one ellipse scene object
 * with the item color and line width. For editing, buildSnapPoints puts eight handles on the
 * inflated bounding box and records which box position each index stands for. updateBySnapPoint
 * uses that record to shift one corner or edge of the box, then rebuilds the center and radii from
 * the new box. Every geometry change goes through setParams, which raises bNeedBuild. Loaders turn
 * the stored absolute center into a center-relative one, and saving adds the center back.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.drawing.GDrawingTypes.BufferReaderResult;
import com.gardevik.drawingexplorer.viewer.drawing.GDrawingTypes.SnapPtPosition;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GEllipse2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GEllipse2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GEllipseItem extends GBaseDrawingItem {
	private GEllipse2d line;
	private short lineWidth;
	/**
	 * Maps a snap point index to its SnapPtPosition. buildSnapPoints fills it and
	 * updateBySnapPoint reads it, so a drag before the first build finds no entry and changes
	 * nothing.
	 */
	private SparseArray<Integer> snapPtPosMap;
	
	public GEllipseItem() {
		pType = GDrawingItemType.ditEllipse;
		line = new GEllipse2d();
		lineWidth = 1;
		snapPtPosMap = new SparseArray<Integer>();
	}
	
	public void setParams(GVector2d centerPt, double xAxisRadius, double yAxisRadius) {
		line.centerPt.set(centerPt);
		line.xAxisRadius = xAxisRadius;
		line.yAxisRadius = yAxisRadius;
		bNeedBuild = true;
	}
	
	@Override
	public GBox2d getBoundingBox() {
		return line.getBox();
	}
	
	@Override
	protected GBaseSceneObj buildSceneObj() {
		GEllipse2DSceneObj sceneObj = null;
		if (line != null) {
			sceneObj = new GEllipse2DSceneObj(line);
			sceneObj.SetSingleColor(new GColor(nColor));
			sceneObj.setLineWidth(lineWidth);
		}
		
		return sceneObj;
	}
	
	public void setLineWidth(short width) {
		lineWidth = width;
	}
	
	@Override
	protected GVector2d[] buildSnapPoints(float engineToScreenOffsetScale) {
		// 捕捉点
		GBox2d box = getBoundingBox();
		// The handles sit on the box after it is inflated by boxOffset times the given scale at
		// modelAngle, not on the ellipse's exact extent.
		box.inflate(boxOffset * engineToScreenOffsetScale, modelAngle);
		// Array indices do not match the SnapPtPosition values (index 1 is sppUpRight, value 2),
		// which is why the map is needed. Rebuilding appends the same eight keys again, so the map
		// stays at eight entries.
		GVector2d[] pointAry = new GVector2d[8];
		pointAry[0] = new GVector2d(box.min.x, box.max.y);
		snapPtPosMap.append(0, SnapPtPosition.sppUpLeft);
		pointAry[1] = new GVector2d(box.max.x, box.max.y);
		snapPtPosMap.append(1, SnapPtPosition.sppUpRight);
		pointAry[2] = GVector2d.midPoint(pointAry[0], pointAry[1]);
		snapPtPosMap.append(2, SnapPtPosition.sppUpMid);
		pointAry[3] = new GVector2d(box.min.x, box.min.y);
		snapPtPosMap.append(3, SnapPtPosition.sppDownLeft);
		pointAry[4] = new GVector2d(box.max.x, box.min.y);
		snapPtPosMap.append(4, SnapPtPosition.sppDownRight);
		pointAry[5] = GVector2d.midPoint(pointAry[3], pointAry[4]);
		snapPtPosMap.append(5, SnapPtPosition.sppDownMid);
		pointAry[6] = GVector2d.midPoint(pointAry[0], pointAry[3]);
		snapPtPosMap.append(6, SnapPtPosition.sppMidLeft);
		pointAry[7] = GVector2d.midPoint(pointAry[1], pointAry[4]);
		snapPtPosMap.append(7, SnapPtPosition.sppMidRight);

		return pointAry;
	}
	
	@Override
	public void updateBySnapPoint(float engineToScreenOffsetScale,
			int index, GVector2d newValue) {
		Integer pos = snapPtPosMap.get(index);
		if (pos != null) {
			// The drag is taken as a displacement from the recorded handle, so the inflation
			// offset cancels out when it is applied to the uninflated box corners.
			GVector2d offsetVec = newValue.sub(snapPoints[index]);
			GVector2d newStartPt = null;
			GVector2d newEndPt = null;
			GVector2d newCenterPt = null;
			GVector2d[] corners = getBoundingBox().getCorners();
			switch (pos) {
			// Corner handles move one corner by the full displacement and keep the opposite
			// corner. Edge handles apply only the y part (top and bottom midpoints) or only the x
			// part (left and right midpoints).
			case SnapPtPosition.sppUpLeft:
				newStartPt = corners[1].add(offsetVec);
				newEndPt = corners[3];
				break;
			case SnapPtPosition.sppUpRight:
				newStartPt = corners[0];
				newEndPt = corners[2].add(offsetVec);
				break;
			case SnapPtPosition.sppDownLeft:
				newStartPt = corners[0].add(offsetVec);
				newEndPt = corners[2];
				break;
			case SnapPtPosition.sppDownRight:
				newStartPt = corners[1];
				newEndPt = corners[3].add(offsetVec);
				break;
			case SnapPtPosition.sppDownMid:
				newStartPt = corners[1];
				newEndPt = new GVector2d(corners[3].x, corners[3].y + offsetVec.y);
				break;
			case SnapPtPosition.sppMidLeft:
				newStartPt = new GVector2d(corners[1].x + offsetVec.x, corners[1].y);
				newEndPt = corners[3];
				break;
			case SnapPtPosition.sppMidRight:
				newStartPt = corners[1];
				newEndPt = new GVector2d(corners[3].x + offsetVec.x, corners[3].y);;
				break;
			case SnapPtPosition.sppUpMid:
				newStartPt = new GVector2d(corners[1].x, corners[1].y + offsetVec.y);
				newEndPt = corners[3];
				break;
			}
			// The new center is the midpoint of the two corners and the radii are half their
			// absolute spans. Corners (0,0) and (10,6) give center (5,3) and radii 5 and 3, and
			// dragging past the opposite side flips the box without producing a negative radius.
			newCenterPt = new GVector2d((newStartPt.x + newEndPt.x) * 0.5, (newStartPt.y + newEndPt.y) * 0.5);
			double newXRadius = Math.abs((newEndPt.x - newStartPt.x) * 0.5);
			double newYRadius = Math.abs((newEndPt.y - newStartPt.y) * 0.5);
			setParams(newCenterPt, newXRadius, newYRadius);
		}
	}
	
	@Override
	public void move(GVector2d offset) {
		// Moving shifts only the center; the radii are kept.
		GVector2d newCenterPt = line.centerPt.add(offset);
		setParams(newCenterPt, line.xAxisRadius, line.yAxisRadius);
	}
	
	@Override
	protected void doLoadFromBinStream(DataInputStream input) throws IOException {
		super.doLoadFromBinStream(input);
		
		// The line width comes before the geometry here, the same order saveToBinStream writes.
		lineWidth = DataStreamUtils.readShort(input);

		double posX = DataStreamUtils.readDouble(input) - modelCenter.x;
		double posY = DataStreamUtils.readDouble(input) - modelCenter.y;
		// The radii are lengths, so unlike the center they are not shifted by the model center.
		double xAxisRadius = DataStreamUtils.readDouble(input);
		double yAxisRadius = DataStreamUtils.readDouble(input);
		
		setParams(new GVector2d(posX, posY), xAxisRadius, yAxisRadius);
	}
	
	@Override
	public byte loadFromGCRXBinStream(DataInputStream input, GCRXSerialInfo serialInfo) throws IOException {
		byte nResult = super.loadFromGCRXBinStream(input, serialInfo);
		if (nResult == BufferReaderResult.brrOK) {
			lineWidth = DataStreamUtils.readShort(input);
			
			double posX = DataStreamUtils.readDouble(input) - serialInfo.modelCenterX;
			double posY = DataStreamUtils.readDouble(input) - serialInfo.modelCenterY;
			double xAxisRadius = DataStreamUtils.readDouble(input);
			double yAxisRadius = DataStreamUtils.readDouble(input);
			
			setParams(new GVector2d(posX, posY), xAxisRadius, yAxisRadius);
			return BufferReaderResult.brrOK;
		} else {
			return nResult;
		}
	}
	
	@Override
	protected void saveToBinStream(DataOutputStream output, GCRXSerialInfo mapInfo)
			throws IOException {
		super.saveToBinStream(output, mapInfo);
		
		DataStreamUtils.writeShort(output, lineWidth);
		
		DataStreamUtils.writeDouble(output, line.centerPt.x + mapInfo.modelCenterX);
		DataStreamUtils.writeDouble(output, line.centerPt.y + mapInfo.modelCenterY);
		DataStreamUtils.writeDouble(output, line.xAxisRadius);
		DataStreamUtils.writeDouble(output, line.yAxisRadius);
	}
	
	@Override
	public int getSnapPriority() {
		// Equal to SnapPriority.spLow; the coordinate comment returns 2, which equals spMiddle.
		return 1;
	}
	
	@Override
	public int getDataLength() {
		// One short for the line width plus four doubles for center x, center y and the two radii.
		return baseDataLength + SHORT_SIZE + DOUBLE_SIZE * 4;
	}
	
	@Override
	public int getCurVersion() {
		// Only one layout exists, so loadFromGCRXBinStream has no branch on readVersion.
		return 1;
	}
}

/*
 * Models a rectangle as two opposite corners kept relative to the model centre, and derives a
 * closed five-vertex outline from them for drawing. setStartPt and setEndPt share the vertex list
 * and the rebuild flag: the outline is regenerated only when the end point is set, so callers set
 * the start first. buildSnapPoints records eight handles on the inflated box and a
 * handle-to-position map, which updateBySnapPoint later uses to decide which corners or single
 * axis a drag changes. Serialisation adds or subtracts the model centre so stored coordinates are
 * absolute.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCommon2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVertex2d;
import com.gardevik.drawingexplorer.viewer.geo.GVertex2dList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GRectangleItem extends GBaseLineItem {
	// 起始点坐标
	private GVector2d startPt;
	// 结束点坐标
	private GVector2d endPt;
	// 顶点列表
	private GVertex2dList vertexList;
	// 吸附点位置Map
	private SparseArray<Integer> snapPtPosMap;

	public GRectangleItem() {
		super();
		pType = GDrawingItemType.ditRectangle;
		startPt = new GVector2d();
		endPt = new GVector2d();
		vertexList = new GVertex2dList();
		snapPtPosMap = new SparseArray<Integer>();
	}

	/**
	 * Only stores the point; the outline is not rebuilt and bNeedBuild is not set, so a setEndPt
	 * call must follow for the change to show.
	 */
	public void setStartPt(GVector2d point) {
		startPt.set(point);
	}

	public void setEndPt(GVector2d point) {
		endPt.set(point);

		// The list is cleared and refilled as start, (start.x, end.y), end, (end.x, start.y),
		// start, so the last vertex repeats the first and closes the loop.
		vertexList.clear();
		vertexList.addLineVertex(startPt);
		vertexList.addLineVertex(new GVector2d(startPt.x, endPt.y));
		vertexList.addLineVertex(endPt);
		vertexList.addLineVertex(new GVector2d(endPt.x, startPt.y));
		vertexList.addLineVertex(startPt);

		bNeedBuild = true;
	}

	@Override
	public GBox2d getBoundingBox() {
		return new GBox2d(startPt, endPt);
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		// Before setEndPt has run the list is empty and no scene object is built; otherwise five
		// vertices give four line segments, each joining vertex i to i+1.
		int nVerticesCount = vertexList.size();
		if (nVerticesCount > 1) {
			GCompositeSceneObj sceneObj = new GCompositeSceneObj();

			// 根据顶点生成线图元
			for (int i = 0; i < nVerticesCount - 1; ++i) {
				final GVertex2d startPt = vertexList.itemAt(i);
				final GVertex2d endPt = vertexList.itemAt(i + 1);
				GCommon2DSceneObj childObj = new GLine2DSceneObj(new GLine2d(
						startPt.point, endPt.point));
				((GLine2DSceneObj) childObj).setLineWidth(lineWidth);
				childObj.SetSingleColor(new GColor(nColor));

				sceneObj.AddSceneObj(childObj);
			}
			return sceneObj;
		} else {
			return null;
		}
	}

	@Override
	public int getSnapPriority() {
		return 1;
	}

	@Override
	protected GVector2d[] buildSnapPoints(float ratio) {
		// Handles sit on the bounding box inflated by boxOffset scaled with the view ratio, so
		// they stay outside the outline at any zoom.
		GBox2d box = getBoundingBox();
		box.inflate(boxOffset * ratio, modelAngle);

		GVector2d []pointAry = new GVector2d[8];
		pointAry[0] = new GVector2d(box.min.x, box.max.y);
		// Each append maps the array index to a position code numbered row by row, left to right,
		// from the max.y row to the min.y row: 0,1,2 along max.y, 3 and 4 at the side midpoints,
		// 5,6,7 along min.y.
		snapPtPosMap.append(0, 0);
		pointAry[1] = new GVector2d(box.max.x, box.max.y);
		snapPtPosMap.append(1, 2);
		pointAry[2] = GVector2d.midPoint(pointAry[0], pointAry[1]);
		snapPtPosMap.append(2, 1);

		pointAry[3] = new GVector2d(box.min.x, box.min.y);
		snapPtPosMap.append(3, 5);
		pointAry[4] = new GVector2d(box.max.x, box.min.y);
		snapPtPosMap.append(4, 7);
		pointAry[5] = GVector2d.midPoint(pointAry[3], pointAry[4]);
		snapPtPosMap.append(5, 6);

		pointAry[6] = GVector2d.midPoint(pointAry[0], pointAry[3]);
		snapPtPosMap.append(6, 3);
		pointAry[7] = GVector2d.midPoint(pointAry[1], pointAry[4]);
		snapPtPosMap.append(7, 4);
		return pointAry;
	}

	@Override
	public void updateBySnapPoint(float ratio, int index, GVector2d newPosition) {
		// An index never recorded by buildSnapPoints has no position code, and the drag is
		// ignored.
		Integer pos = snapPtPosMap.get(index);
		if(pos == null) {
			return;
		}
		
		// The offset is measured from the handle's built position, not from the rectangle corner,
		// so the inflation margin cancels out.
		GVector2d offsetVec = newPosition.sub(snapPoints[index]);

		GVector2d[] corners = getBoundingBox().getCorners();

		GVector2d newStartPt = null;
		GVector2d newEndPt = null;
		// Codes 0, 2, 5 and 7 move a corner by the whole offset; codes 1 and 6 apply only offset.y
		// and codes 3 and 4 only offset.x, so a midpoint handle resizes along one axis.
		switch (pos) {
		case 0:
			newStartPt = corners[1].add(offsetVec);
			newEndPt = corners[3];
			break;
		case 1:
			newStartPt = new GVector2d(corners[1].x, corners[1].y + offsetVec.y);
			newEndPt = corners[3];
			break;
		case 2:
			newStartPt = corners[0];
			newEndPt = corners[2].add(offsetVec);
			break;
		case 3:
			newStartPt = new GVector2d(corners[1].x + offsetVec.x, corners[1].y);
			newEndPt = corners[3];
			break;
		case 4:
			newStartPt = corners[1];
			newEndPt = new GVector2d(corners[3].x + offsetVec.x, corners[3].y);
			break;
		case 5:
			newStartPt = corners[0].add(offsetVec);
			newEndPt = corners[2];
			break;
		case 6:
			newStartPt = corners[1];
			newEndPt = new GVector2d(corners[3].x, corners[3].y + offsetVec.y);
			break;
		case 7:
			newStartPt = corners[1];
			newEndPt = corners[3].add(offsetVec);
			break;
		}

		// Start is set before end because only setEndPt rebuilds the outline from both points.
		setStartPt(newStartPt);
		setEndPt(newEndPt);
	}

	@Override
	public void move(GVector2d offsetVec) {
		// Both corners shift by the same vector, and setEndPt then rebuilds the outline from the
		// moved pair.
		setStartPt(startPt.add(offsetVec));
		setEndPt(endPt.add(offsetVec));
	}

	@Override
	protected void doLoadFromBinStream(DataInputStream in) throws IOException {
		super.doLoadFromBinStream(in);

		double startX = DataStreamUtils.readDouble(in);
		double startY = DataStreamUtils.readDouble(in);
		double endX = DataStreamUtils.readDouble(in);
		double endY = DataStreamUtils.readDouble(in);
		// Coordinates are read as absolute values and converted to be relative to modelCenter, the
		// inverse of the addition done when saving.
		startX -= modelCenter.x;
		startY -= modelCenter.y;
		endX -= modelCenter.x;
		endY -= modelCenter.y;
		setStartPt(new GVector2d(startX, startY));
		setEndPt(new GVector2d(endX, endY));
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo serialInfo) throws IOException {
		// A nonzero result from the base loader skips all rectangle fields and is passed back
		// unchanged.
		byte result = super.loadFromGCRXBinStream(in, serialInfo);
		if (result == 0) {
			// Unlike doLoadFromBinStream, this format carries the line width as a short ahead of
			// the corner coordinates.
			lineWidth = DataStreamUtils.readShort(in);

			double startX = DataStreamUtils.readDouble(in);
			double startY = DataStreamUtils.readDouble(in);
			double endX = DataStreamUtils.readDouble(in);
			double endY = DataStreamUtils.readDouble(in);
			startX -= serialInfo.modelCenterX;
			startY -= serialInfo.modelCenterY;
			endX -= serialInfo.modelCenterX;
			endY -= serialInfo.modelCenterY;
			setStartPt(new GVector2d(startX, startY));
			setEndPt(new GVector2d(endX, endY));

			result = 0;
		}
		return result;
	}

	@Override
	protected void saveToBinStream(DataOutputStream out, GCRXSerialInfo serialInfo) throws IOException {
		super.saveToBinStream(out, serialInfo);

		DataStreamUtils.writeDouble(out, startPt.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(out, startPt.y + serialInfo.modelCenterY);
		DataStreamUtils.writeDouble(out, endPt.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(out, endPt.y + serialInfo.modelCenterY);
	}

	@Override
	public int getDataLength() {
		// The short and four doubles match the line width and the two corners read in
		// loadFromGCRXBinStream.
		return baseDataLength + SHORT_SIZE + DOUBLE_SIZE * 4;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}

}

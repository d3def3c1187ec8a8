/*
 * Represents a polygon area annotation that is read from and written to a GCRX binary stream, and
 * draws it as a polyline with two text labels. Loading reads the base header, then the points
 * (shifted by the model center), area, perimeter, text offsets, scale and, from version 2, the
 * text height. Version 1 records get an estimated height instead. Loading then builds the
 * composite scene object and bounding box at once, so buildSceneObj only hands back that prebuilt
 * object. Saving writes the same fields in the same order, always including a text height, and
 * getDataLength must match that layout.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图纸中的面积标注 图元
 *
 */
public class GAreaComment_PCItem extends GBaseDrawingItem {

	/**
	 * Polyline vertices, in coordinates already shifted so the model center sits at the origin.
	 */
	private List<GVector2d>	pointList;
	private double			area;
	private double			perimeter;
	private float			textOffsetX;
	private float			textOffsetY;
	private float			textHeight;
	/**
	 * Drawing scale: the shown area is multiplied by its square and the shown perimeter by it
	 * once.
	 */
	private float			dimensionScale;

	/**
	 * Set only when a load finds at least one point; it covers the vertices, not the text labels.
	 */
	private GBox2d boundingBox = null;		// 包围盒
	private GCompositeSceneObj sceneObj = null;		// 场景对象

	public GAreaComment_PCItem() {
		// Makes CanBeMoved report false for area annotations.
		bCanBeMoved = false;
		pointList = new ArrayList<GVector2d>();
		pType = GDrawingItemType.ditAreaComment_PC;
	}

	public GBox2d getBoundingBox() {
		// Returns a new GBox2d built from the cached box, or null when no points were loaded.
		return boundingBox == null ? null : new GBox2d(boundingBox);
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		// Returns the object built during loading. The base getSceneObj caches and tags it, and it
		// is null when the record had no points.
		return sceneObj;
	}

	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info) throws IOException{
		byte result = super.loadFromGCRXBinStream(in, info);
		// A nonzero result means the base header was too new, and then none of this item's fields
		// are read.
		if(result == 0){
			int pointCount = DataStreamUtils.readInt(in);
			for ( int i = 0;i < pointCount ;i++ ) {
				// 把图纸包围盒的中心调整为(0,0)点
				double pointx = DataStreamUtils.readDouble(in) - info.modelCenterX;
				double pointy = DataStreamUtils.readDouble(in) - info.modelCenterY;

				GVector2d point = new GVector2d(pointx, pointy);
				pointList.add(point);
			}
			area = DataStreamUtils.readDouble(in);
			perimeter = DataStreamUtils.readDouble(in);
			textOffsetX = DataStreamUtils.readFloat(in);
			textOffsetY = DataStreamUtils.readFloat(in);
			dimensionScale = DataStreamUtils.readFloat(in);
			// Version 1 records store no text height, so one is estimated from the vertex extents
			// and the area.
			if ( readVersion > 1 ) {
				textHeight = DataStreamUtils.readFloat(in);
			} else {
				calcAutoTextHeight();
			}
			
			// Must come after every field read above, because the labels use area, perimeter,
			// offsets, scale and text height.
			buildSceneObjAndBoundingBox();
			return 0;
		}
		return result;
	}

	public void saveToBinStream(DataOutputStream out,GCRXSerialInfo info) throws IOException{
		super.saveToBinStream(out,info);
		int pointCount = pointList.size();
		DataStreamUtils.writeInt(out, pointCount);
		for ( int i = 0;i < pointCount ;i++ ) {
			// Adding the center back reverses the shift applied on load, so a load followed by a
			// save writes the file's original coordinates.
			DataStreamUtils.writeDouble(out, pointList.get(i).x + info.modelCenterX);
			DataStreamUtils.writeDouble(out, pointList.get(i).y + info.modelCenterY);
		}
		DataStreamUtils.writeDouble(out, area);
		DataStreamUtils.writeDouble(out, perimeter);
		DataStreamUtils.writeFloat(out, textOffsetX);
		DataStreamUtils.writeFloat(out, textOffsetY);
		DataStreamUtils.writeFloat(out, dimensionScale);
		// The text height is always written, matching the current version that the base class
		// writes in the header.
		DataStreamUtils.writeFloat(out, textHeight);
	}

	private void buildSceneObjAndBoundingBox() throws UnsupportedEncodingException{
		int ptCount = pointList.size();
		// With no points, no scene object or bounding box is made and both stay null.
		if ( ptCount < 1 ) {
			return;
		} else {
			sceneObj = new GCompositeSceneObj();
			
			GColor color = new GColor(nColor);
			// 首先构建图形对象
			GVector2d maxPoint = new GVector2d(pointList.get(0)), minPoint = new GVector2d(pointList.get(0));
			// Joins each point to the previous one, so n points give n-1 segments, and widens the
			// min/max extents at the same time.
			for ( int i = 1;i < ptCount;i++ ) {
				GVector2d point = pointList.get(i);
				GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(pointList.get(i - 1), point));
				lineObj.SetSingleColor(color);
				lineObj.setLineWidth(2);
				sceneObj.AddSceneObj(lineObj);
				
				// 同时计算包围盒
				maxPoint.x = Math.max(maxPoint.x, point.x);
				maxPoint.y = Math.max(maxPoint.y, point.y);
				minPoint.x = Math.min(minPoint.x, point.x);
				minPoint.y = Math.min(minPoint.y, point.y);
			}
			// 然后构建文本对象
			byte[] areaPr = {(byte) 0xC3,(byte)0xE6,(byte)0xBB,(byte)0xFD,0x3A};
			String areaText = new String(areaPr, "GBK");
			DecimalFormat df = new DecimalFormat("#0.00");
			// Example: area 4.0 with dimensionScale 1000 shows 4000000.00, because area scales
			// with the square of the drawing scale.
			areaText = areaText.concat(df.format(area * dimensionScale * dimensionScale));
			GVector2d areaPos = GVector2d.midPoint(minPoint, maxPoint);
			// The area label is anchored at the center of the vertex extents, moved by the stored
			// text offsets.
			areaPos.set(areaPos.x + textOffsetX, areaPos.y + textOffsetY);
			double textAngle = (double) modelAngle;
			GVector3f areaPos3f = new GVector3f((float)areaPos.x,(float)areaPos.y,(float)0);
			// modelAngle is treated as radians here and converted to degrees for the text object.
			GText2DSceneObj areaTextObj = new GText2DSceneObj(areaText, areaPos3f, (float)Math.toDegrees(textAngle), textHeight, (byte) 2, (byte) 1);
			areaTextObj.SetSingleColor(color);
			sceneObj.AddSceneObj(areaTextObj);
			
			byte[] perimeterPr = new byte[5];
			perimeterPr[0] = (byte) 0xD6;
			perimeterPr[1] = (byte) 0xDC;
			perimeterPr[2] = (byte) 0xB3;
			perimeterPr[3] = (byte) 0xA4;
			perimeterPr[4] = 0x3A;
			String perimeterText = new String(perimeterPr, "GBK");
			perimeterText = perimeterText.concat(df.format(perimeter * dimensionScale));
			GVector2d tmpVec = new GVector2d(0., 1.);
			tmpVec = tmpVec.rotate(textAngle);
			// Places the perimeter label 0.3 text heights from the area label, along the negative
			// of the unit up vector rotated by the model angle, so the two labels stay stacked
			// when rotated.
			GVector2d perimeterPos = areaPos.add(tmpVec.mul(-textHeight * 0.3));
			GVector3f perimeterPos3f = new GVector3f((float)perimeterPos.x,(float)perimeterPos.y,(float)0);
			GText2DSceneObj perimeterTextObj = new GText2DSceneObj(perimeterText, perimeterPos3f, (float)Math.toDegrees(textAngle), textHeight, (byte)2, (byte)0);
			perimeterTextObj.SetSingleColor(color);
			sceneObj.AddSceneObj(perimeterTextObj);
			
			boundingBox = new GBox2d(maxPoint,minPoint);
		}
	}

	@Override
	public int getSnapPriority() {
		// Returns 1, above the base class default of 0.
		return 1;
	}

	@Override
	public int getDataLength() {
		int pointCount = pointList.size();
		int dataLength =
			baseDataLength + INT_SIZE +
			DOUBLE_SIZE *(pointCount * 2 + 2) + FLOAT_SIZE * 4;
		return dataLength;
	}

	@Override
	public int getCurVersion() {
		// Records with version 2 or higher carry a text height; older ones trigger
		// calcAutoTextHeight and set isUpgrade on load.
		return 2;
	}
	
	/**
	 * Sizes the label so the area text spans about 60% of the vertex box width. For a width of 100
	 * and a measured text width of 10, the height is 100*0.6/10 = 6. Unlike the drawn label, the
	 * measured text uses the unscaled area.
	 */
	void calcAutoTextHeight() {
		int ptCount = pointList.size();
		if ( ptCount < 1 ) {
			return;
		} else {
			GVector2d maxPoint = new GVector2d(pointList.get(0)), minPoint = new GVector2d(pointList.get(0));
			for ( int i = 1;i < ptCount;i++ ) {
				GVector2d point = pointList.get(i);
				
				maxPoint.x = Math.max(maxPoint.x, point.x);
				maxPoint.y = Math.max(maxPoint.y, point.y);
				minPoint.x = Math.min(minPoint.x, point.x);
				minPoint.y = Math.min(minPoint.y, point.y);
			}
			String areaText;
			byte[] areaPr = {(byte) 0xC3,(byte)0xE6,(byte)0xBB,(byte)0xFD,0x3A};
			try {
				areaText = new String(areaPr, "GBK");
			} catch(Exception e) {
				areaText = new String("area:");
			}
			DecimalFormat df = new DecimalFormat("#0.00");
			areaText = areaText.concat(df.format(area));
			double textWidth = GFontUtil.getTextWidth(areaText);
			double dTextHeight = (maxPoint.x - minPoint.x) * 0.6 / textWidth;
			// A zero-width box, such as vertically aligned points, falls back to 20% of the box
			// height. A box with no extent at all falls back to a height of 1.
			if ( Double.compare(dTextHeight, 1.e-5) <= 0 ) {
				dTextHeight = (maxPoint.y - minPoint.y) * 0.2;
				if ( Double.compare(dTextHeight, 1.e-5) <= 0 ) {
					dTextHeight = 1.;
				}
			}
			textHeight = (float)dTextHeight;
		}
	}
}

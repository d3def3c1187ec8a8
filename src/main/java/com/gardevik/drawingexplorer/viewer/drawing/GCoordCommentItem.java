/*
 * A coordinate annotation with three drawn parts: a leader line from an anchor point to a text
 * insert point, a horizontal divider starting at the insert point, and two labels above and below
 * the divider showing a stored coordinate value. Both loaders read absolute positions and subtract
 * the model center. They then call setCoordPosition, setTextHeightAndPosition and setCoordValue in
 * that order, because setCoordValue builds the label strings and text box from the height and
 * positions already set. saveToBinStream adds the center back. getBoundingBox and buildSceneObj
 * both depend on the fields that buildXYCoordText fills.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.drawing.GDrawingTypes.BufferReaderResult;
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
import java.text.DecimalFormat;

public class GCoordCommentItem extends GBaseDrawingItem {
	private GVector2d coordPos;
	private float textHeight;
	private GVector2d textInsertPos;
	private GVector2d coordValue;
	private String coordXStr;
	private String coordYStr;
	/**
	 * Divider length in drawing units, set by buildXYCoordText from the wider label. buildSceneObj
	 * reads it, so it stays 0 until a coordinate value has been set.
	 */
	private float textDividerLength;
	/**
	 * Null until setCoordValue first runs; until then getBoundingBox covers only the two line
	 * ends.
	 */
	private GBox2d textBoundingBox;
	/**
	 * Read from and written back to the GCRX stream only; it is 1 for items created here or loaded
	 * by doLoadFromBinStream.
	 */
	private float dimensionScale;
	
	public GCoordCommentItem() {
		// Items of this type are flagged as not movable.
		bCanBeMoved = false;
		coordPos = new GVector2d();
		textInsertPos = new GVector2d();
		coordValue = new GVector2d();
		textBoundingBox = null;
		dimensionScale = 1;
		pType = GDrawingItemType.ditCoordComment;
	}
	
	@Override
	public GBox2d getBoundingBox() {
		// The box spans the anchor and the text insert point, and is then widened to take in the
		// label box when one has been computed.
		GBox2d box = new GBox2d(coordPos, textInsertPos);
		if (textBoundingBox != null) {
			box.expandToBox(textBoundingBox);
		}
		return box;
	}
	
	@Override
	public int getSnapPriority() {
		return 2;
	}
	
	@Override
	protected GVector2d getDeletePoint(float engineToScreenOffsetScale) {
		GBox2d box = getBoundingBox();
		if (box != null) {
			// The box is inflated by boxOffset times the given scale at modelAngle, and its max
			// corner is returned as a copy so callers cannot change the box.
			box.inflate(boxOffset * engineToScreenOffsetScale, modelAngle);
			return new GVector2d(box.max);
		} else {
			return null;
		}
	}
	
	@Override
	public int getDataLength() {
		// Four doubles for anchor and text position, two floats for text height and
		// dimensionScale, then two doubles for the coordinate value, matching the writes in
		// saveToBinStream.
		int dataLength = baseDataLength + DOUBLE_SIZE * 4 + FLOAT_SIZE
				* 2 + DOUBLE_SIZE * 2;
		return dataLength;
	}
	
	@Override
	public int getCurVersion() {
		// Version 2 is the layout that ends with the coordinate value; loadFromGCRXBinStream reads
		// those two doubles only when readVersion is above 1.
		return 2;
	}
	
	public void setCoordPosition(GVector2d pt) {
		coordPos.set(pt);
	}
	
	public void setTextHeightAndPosition(float height, GVector2d pt) {
		textHeight = height;
		textInsertPos.set(pt);
	}
	
	/**
	 * Rebuilds the label strings and text box at once, so textHeight and textInsertPos must
	 * already hold their final values.
	 */
	public void setCoordValue(GVector2d pt) {
		coordValue.set(pt);
		buildXYCoordText();
	}
	
	public GVector2d getCoordPosition() {
		return new GVector2d(coordPos);
	}
	
	// The displayed X label shows the value's y component and the Y label its x component
	private void buildXYCoordText() {
		double curInsertX = coordValue.x;
		double curInsertY = coordValue.y;
		// The pattern keeps at least one integer digit and exactly three decimals, so 0.5 becomes
		// "0.500" and 12.3456 becomes "12.346".
		DecimalFormat textFormat = new DecimalFormat("#0.000");
		coordXStr = " X=" + textFormat.format(curInsertY);
		coordYStr = " Y=" + textFormat.format(curInsertX);
		float xTextWidth = GFontUtil.getTextWidth(coordXStr);
		float yTextWidth = GFontUtil.getTextWidth(coordYStr);

		// The divider is 0.8 times the wider label's measured width times the text height; a width
		// of 10 at height 2.5 gives a divider of 20.
		textDividerLength = Math.max(xTextWidth, yTextWidth) * textHeight * 0.8f;
		double textBoxWidth = textDividerLength;
		// The box height of 2.2 text heights leaves room for the two stacked labels plus their
		// offsets from the divider.
		double textBoxHeight = textHeight * 2.2;
		
		GVector2d textVec = textInsertPos.sub(coordPos);
		// Only the sign of the horizontal offset from the anchor to the insert point matters. A
		// zero offset counts as rightwards, so an insert point directly above the anchor puts the
		// text on the right.
		if (textVec.x < 0) {
			textVec.set(-1, 0);
		} else {
			textVec.set(1, 0);
		}
		// The box center lies half the box width from the insert point in the chosen direction.
		// For an insert point at (5,0) and width 20, this gives (15,0) to the right or (-5,0) to
		// the left, so the box covers the divider.
		GVector2d boxCenterPoint = textInsertPos.add(textVec.mul(0.5*textBoxWidth));
		textBoundingBox = new GBox2d(boxCenterPoint, textBoxWidth, textBoxHeight);
	}
	
	@Override
	protected GBaseSceneObj buildSceneObj() {
		GCompositeSceneObj objs = new GCompositeSceneObj();
		GColor color = new GColor(nColor);
		GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(coordPos, textInsertPos));
		lineObj.SetSingleColor(color);
		objs.AddSceneObj(lineObj);
		
		// The direction rule is the same as in buildXYCoordText, so the drawn divider and the
		// bounding box fall on the same side.
		GVector2d textVec = textInsertPos.sub(coordPos);
		boolean bRightDirection = true;
		if (textVec.x < 0) {
			textVec.set(-1, 0);
			bRightDirection = false;
		} else {
			textVec.set(1, 0);
		}
		GVector2d dividerEndPt = textInsertPos.add(textVec.mul(textDividerLength));
		GLine2DSceneObj dividerLineObj = new GLine2DSceneObj(new GLine2d(textInsertPos, dividerEndPt));
		dividerLineObj.SetSingleColor(color);
		objs.AddSceneObj(dividerLineObj);
		
		GVector2d insertPt = new GVector2d();
		// The labels start at the divider's left end: the insert point when the divider goes
		// right, and the divider's far end when it goes left.
		if (bRightDirection) {
			insertPt.set(textInsertPos);
		} else {
			insertPt.set(dividerEndPt);
		}
		// The X label is raised and the Y label lowered by a fifth of the text height; at height
		// 2.5 each sits 0.5 away from the divider.
		final double textPosOffset = textHeight * 0.2;
		GVector3f xPos = new GVector3f((float)insertPt.x, (float)(insertPt.y + textPosOffset), 0);
		GVector3f yPos = new GVector3f((float)insertPt.x, (float)(insertPt.y - textPosOffset), 0);
		GText2DSceneObj coordXTextObj = new GText2DSceneObj(coordXStr, xPos, 0, textHeight, (byte)0, (byte)1);
		coordXTextObj.SetSingleColor(color);
		objs.AddSceneObj(coordXTextObj);
		GText2DSceneObj coordYTextObj = new GText2DSceneObj(coordYStr, yPos, 0, textHeight, (byte)0, (byte)0);
		coordYTextObj.SetSingleColor(color);
		objs.AddSceneObj(coordYTextObj);
		
		return objs;
	}
	
	@Override
	protected void doLoadFromBinStream(DataInputStream input) throws IOException {
		super.doLoadFromBinStream(input);
		
		// This format stores absolute positions, and subtracting modelCenter makes them relative
		// to the model center.
		double coordPosX = DataStreamUtils.readDouble(input) - modelCenter.x;
		double coordPosY = DataStreamUtils.readDouble(input) - modelCenter.y;
		double textPosX = DataStreamUtils.readDouble(input) - modelCenter.x;
		double textPosY = DataStreamUtils.readDouble(input) - modelCenter.y;
		textHeight = DataStreamUtils.readFloat(input);
		setCoordPosition(new GVector2d(coordPosX, coordPosY));
		setTextHeightAndPosition(textHeight, new GVector2d(textPosX, textPosY));
		// This format stores no coordinate value, so the label shows the anchor's absolute
		// position (anchor plus modelCenter).
		setCoordValue(coordPos.add(modelCenter));
	}
	
	@Override
	public byte loadFromGCRXBinStream(DataInputStream input, GCRXSerialInfo serialInfo) throws IOException {
		byte nResult = super.loadFromGCRXBinStream(input, serialInfo);
		if (nResult == BufferReaderResult.brrOK) {
			double coordPosX = DataStreamUtils.readDouble(input) - serialInfo.modelCenterX;
			double coordPosY = DataStreamUtils.readDouble(input) - serialInfo.modelCenterY;
			double textPosX = DataStreamUtils.readDouble(input) - serialInfo.modelCenterX;
			double textPosY = DataStreamUtils.readDouble(input) - serialInfo.modelCenterY;
			textHeight = DataStreamUtils.readFloat(input);
			// dimensionScale exists only in the GCRX layout and is read right after the text
			// height.
			dimensionScale = DataStreamUtils.readFloat(input);
			setCoordPosition(new GVector2d(coordPosX, coordPosY));
			setTextHeightAndPosition(textHeight, new GVector2d(textPosX, textPosY));
			// Version 2 and later streams carry the coordinate value explicitly. Older ones derive
			// it from the anchor plus modelCenter, as doLoadFromBinStream does.
			if (readVersion > 1) {
				double coordValueX = DataStreamUtils.readDouble(input);
				double coordValueY = DataStreamUtils.readDouble(input);
				setCoordValue(new GVector2d(coordValueX, coordValueY));
			} else {
				setCoordValue(coordPos.add(modelCenter));
			}
			return BufferReaderResult.brrOK;
		} else {
			return nResult;
		}
	}
	
	@Override
	public void saveToBinStream(DataOutputStream output,
			GCRXSerialInfo mapInfo) throws IOException {
		super.saveToBinStream(output, mapInfo);
		
		// Positions are written back as absolute values by adding the center. The coordinate value
		// is written unchanged, in the order loadFromGCRXBinStream reads it.
		DataStreamUtils.writeDouble(output, coordPos.x + mapInfo.modelCenterX);
		DataStreamUtils.writeDouble(output, coordPos.y + mapInfo.modelCenterY);
		DataStreamUtils.writeDouble(output, textInsertPos.x + mapInfo.modelCenterX);
		DataStreamUtils.writeDouble(output, textInsertPos.y + mapInfo.modelCenterY);
		DataStreamUtils.writeFloat(output, textHeight);
		DataStreamUtils.writeFloat(output, dimensionScale);
		DataStreamUtils.writeDouble(output, coordValue.x);
		DataStreamUtils.writeDouble(output, coordValue.y);
	}
}

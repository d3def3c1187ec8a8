/*
 * Builds a length dimension between two points: extension lines from the points, a dimension line
 * moved out by an offset, slanted tick marks at both ends and a numeric label, all gathered into
 * one composite scene object. Loading from the GCRX stream reads the points relative to the model
 * center, works out a text height when the stored data has none, and then builds the scene object
 * and bounding box at once. buildSceneObj only returns that prebuilt object, so it stays null
 * until a load succeeds. Saving writes the same fields with the center added back.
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
import java.text.DecimalFormat;

public class GLengthComment_PCItem extends GBaseDrawingItem {

	/**
	 * 0 measures the straight distance between the points, 1 the part of it along the model x axis
	 * rotated by modelAngle, and any other value the part along the rotated y axis.
	 */
	private byte itemType;
	private GVector2d startPt = new GVector2d();
	private GVector2d endPt = new GVector2d();
	/**
	 * Signed distance between the measured points and the dimension line: for type 0 along the
	 * left-hand perpendicular of start to end, for type 1 along the rotated y axis, otherwise
	 * along the rotated x axis.
	 */
	private double offset;
	private GBox2d boundingBox = null;
	/**
	 * Multiplies only the number shown in the label; the geometry and the automatic text height
	 * use the unscaled distance.
	 */
	private float dimensionScale;

	private GCompositeSceneObj sceneObj = null;

	private float textHeight;

	public GLengthComment_PCItem() {
		bCanBeMoved = false;
		pType = GDrawingItemType.ditLengthComment_PC;
	}

	@Override
	public GBox2d getBoundingBox() {
		return new GBox2d(this.boundingBox);
	}

	private void buildSceneObjAndBoundingBox() {
		this.sceneObj = new GCompositeSceneObj();
		GColor color = new GColor(this.nColor);
		double dist = 0.0d;
		GVector2d offsetLineSPt = new GVector2d();
		GVector2d offsetLineEPt = new GVector2d();
		if (this.itemType == 0) {
			GVector2d offVec = new GVector2d(endPt.x - startPt.x,
					endPt.y - startPt.y);
			// Turns (dx, dy) a quarter turn counterclockwise into (-dy, dx); e.g. start (0,0), end
			// (10,0) gives (0,10), normalized to (0,1), and offset 2 puts the dimension line from
			// (0,2) to (10,2).
			double tmp = offVec.x;
			offVec.x = -offVec.y;
			offVec.y = tmp;
			offVec.normal();
			offVec = offVec.mul(offset);
			offsetLineSPt.set(startPt.x + offVec.x, startPt.y
					+ offVec.y);
			offsetLineEPt.set(endPt.x + offVec.x, endPt.y
					+ offVec.y);
			dist = startPt.distanceTo(endPt);

		} else if (this.itemType == 1) {
			GVector2d offsetVec = new GVector2d(0d, 1d);
			offsetVec = offsetVec.rotate(modelAngle);
			offsetLineSPt.set(startPt.x + offsetVec.x * offset,
					startPt.y + offsetVec.y * offset);
			GVector2d hLineVec = new GVector2d(1d, 0d);
			hLineVec = hLineVec.rotate(modelAngle);
			GVector2d lineVec = endPt.sub(startPt);
			// Signed projection on the rotated x axis, so the dimension line can run backwards:
			// with modelAngle 0, start (0,0) and end (-4,3) give dist -4 and a line from
			// (0,offset) to (-4,offset).
			dist = lineVec.dot(hLineVec);
			offsetLineEPt.set(offsetLineSPt.x + hLineVec.x * dist,
					offsetLineSPt.y + hLineVec.y * dist);
		} else {
			GVector2d offsetVec = new GVector2d(1d, 0d);
			offsetVec = offsetVec.rotate(modelAngle);
			offsetLineSPt.set(startPt.x + offsetVec.x * offset,
					startPt.y + offsetVec.y * offset);
			GVector2d vLineVec = new GVector2d(0d, 1d);
			vLineVec = vLineVec.rotate(modelAngle);
			GVector2d lineVec = endPt.sub(startPt);
			dist = lineVec.dot(vLineVec);
			offsetLineEPt.set(offsetLineSPt.x + vLineVec.x * dist,
					offsetLineSPt.y + vLineVec.y * dist);

		}

		// The sign was only needed to place the line end; sizes and the label use the magnitude.
		dist = Math.abs(dist);

		// Overshoot of 3% of the length, e.g. 0.3 for a length of 10, used both past the dimension
		// line by the extension lines and past its own ends.
		double extendLength = dist * 0.03d;

		// build extension lines
		if (offsetLineSPt.distanceTo(startPt) > 1e-4) {
			// Reached only when the dimension line end is more than 1e-4 from the measured point,
			// so the direction from point to line can be normalized; with offset 0 no extension
			// line is added.
			GVector2d tmpVec = offsetLineSPt.sub(startPt);
			tmpVec.normal();
			GVector2d leadLine1EndPoint = offsetLineSPt.add(tmpVec
					.mul(extendLength));

			GLine2DSceneObj leadLine1Obj = new GLine2DSceneObj(new GLine2d(
					leadLine1EndPoint, startPt));
			leadLine1Obj.SetSingleColor(color);
			this.sceneObj.AddSceneObj(leadLine1Obj);
		}
		if (offsetLineEPt.distanceTo(endPt) > 1e-4) {
			GVector2d tmpVec = offsetLineEPt.sub(endPt);
			tmpVec.normal();
			GVector2d leadLine2EndPoint = offsetLineEPt.add(tmpVec
					.mul(extendLength));

			GLine2DSceneObj leadLine2Obj = new GLine2DSceneObj(new GLine2d(
					leadLine2EndPoint, endPt));
			leadLine2Obj.SetSingleColor(color);
			this.sceneObj.AddSceneObj(leadLine2Obj);
		}

		// build oblique line
		double obliqueLineLength = dist * 0.05d;

		// Each tick is 5% of the length, centered on a line end and turned 45 degrees from the
		// line; length 10 gives ticks of 0.5, half-vector 0.25.
		GVector2d obliqueVec = new GVector2d(offsetLineEPt.x
				- offsetLineSPt.x, offsetLineEPt.y
				- offsetLineSPt.y);
		obliqueVec.normal();
		obliqueVec = obliqueVec.rotate(Math.PI / 4d);
		obliqueVec = obliqueVec.mul(0.5d * obliqueLineLength);

		GLine2DSceneObj obliqueLine1 = new GLine2DSceneObj(new GLine2d(
				offsetLineSPt.add(obliqueVec), offsetLineSPt.sub(obliqueVec)));
		obliqueLine1.setLineWidth((short) 3);
		obliqueLine1.SetSingleColor(color);
		this.sceneObj.AddSceneObj(obliqueLine1);

		GLine2DSceneObj obliqueLine2 = new GLine2DSceneObj(new GLine2d(
				offsetLineEPt.add(obliqueVec), offsetLineEPt.sub(obliqueVec)));
		obliqueLine2.setLineWidth((short) 3);
		obliqueLine2.SetSingleColor(color);
		this.sceneObj.AddSceneObj(obliqueLine2);

		// build offset line
		GVector2d offsetLineVec = offsetLineEPt.sub(offsetLineSPt);
		// The dimension line reaches extendLength past both ends; this vector is reused below for
		// the text angle and the text box.
		offsetLineVec.normal();
		offsetLineVec = offsetLineVec.mul(extendLength);
		GLine2DSceneObj line = new GLine2DSceneObj(new GLine2d(
				offsetLineSPt.sub(offsetLineVec), offsetLineEPt
						.add(offsetLineVec)));
		line.SetSingleColor(color);
		this.sceneObj.AddSceneObj(line);

		// Scale is applied after all geometry is built, so it changes only the label.
		dist = dist * dimensionScale;

		// Values above 100 round to a whole number, e.g. 123.6 becomes 124 and shows as "124";
		// smaller values keep up to two decimals, and "#0.##" drops trailing zeros, so 12.5 shows
		// as "12.5".
		if (dist > 100)
			dist = (int) (dist + 0.5d);

		// Width is measured on the two-decimal form, not the shown string, and multiplied by
		// textHeight; it only sizes the text box for the bounding box.
		float unitWidth = GFontUtil.getTextWidth(new DecimalFormat("#0.00")
				.format(dist));
		double textWidth = textHeight * unitWidth;

		// build text
		String s = new DecimalFormat("#0.##").format(dist);

		double textAngle = offsetLineVec.angle();
		// Angles roughly between a quarter and three quarters of a turn are flipped by half a turn
		// so the label reads upright; a line pointing along -x with angle pi gets text angle 0.
		if ((textAngle - Math.PI / 2d) > 5e-5
				&& (textAngle - Math.PI / 2d * 3d) < 5e-5) {
			// (textAngle - PI/2) is in range (0, PI)
			textAngle -= Math.PI;
		}
		// The label sits at the midpoint of the dimension line, moved 0.3 times textHeight along
		// the perpendicular a quarter turn counterclockwise from the text direction.
		double offsetAngle = textAngle + Math.PI / 2d;

		GVector2d textVec = new GVector2d(Math.cos(offsetAngle),
				Math.sin(offsetAngle));
		textVec = textVec.mul(textHeight * 0.3d);

		GVector2d textPos = GVector2d.midPoint(offsetLineSPt, offsetLineEPt)
				.add(textVec);

		GVector3f postion = new GVector3f((float) textPos.x,
				(float) textPos.y, 0.0f);
		GText2DSceneObj textObj = new GText2DSceneObj(s, postion, (float) Math
				.toDegrees(textAngle), textHeight, (byte) 2, (byte) 1);

		textObj.SetSingleColor(color);
		this.sceneObj.AddSceneObj(textObj);

		// expand bounding box
		textVec.normal();
		// Box corners: text position plus half the width along the line, and text position plus
		// textHeight along the perpendicular minus half the width.
		offsetLineVec.normal();
		GVector2d textBoxPt1 = textPos.add(offsetLineVec
				.mul((0.5 * textWidth)));
		GVector2d textBoxPt2 = textPos.add(textVec.mul(textHeight));
		textBoxPt2 = textBoxPt2.add(offsetLineVec.mul(-textWidth * 0.5));
		GBox2d textBox = new GBox2d(textBoxPt1, textBoxPt2);

		// The box covers both measured points, both dimension line ends and the text box.
		this.boundingBox = new GBox2d(startPt, endPt);
		boundingBox.expandToPoint(offsetLineSPt);
		boundingBox.expandToPoint(offsetLineEPt);
		boundingBox.expandToBox(textBox);

	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		return this.sceneObj;
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream stream,
			GCRXSerialInfo modelInfo) throws IOException {
		byte result;
		// Item fields are read only when the base load returns 0; other results pass through
		// without building anything.
		result = super.loadFromGCRXBinStream(stream, modelInfo);
		if (result == 0) {

			itemType = stream.readByte();
			// Stored coordinates are absolute; they are kept relative to the model center, and
			// saveToBinStream adds it back.
			double startX = DataStreamUtils.readDouble(stream)- modelInfo.modelCenterX;
			double startY = DataStreamUtils.readDouble(stream)- modelInfo.modelCenterY;
			double endX = DataStreamUtils.readDouble(stream)- modelInfo.modelCenterX;
			double endY = DataStreamUtils.readDouble(stream)- modelInfo.modelCenterY;
			startPt.set(startX, startY);
			endPt.set(endX, endY);
			offset = DataStreamUtils.readDouble(stream);
			dimensionScale = DataStreamUtils.readFloat(stream);
			// version 1 data has no stored text height
			if (readVersion > 1) {
				textHeight = DataStreamUtils.readFloat(stream);
			} else {
				// Called after itemType and both points are set, since it measures them, and
				// before the build, which needs textHeight.
				calcAutoTextHeight();
			}
			this.buildSceneObjAndBoundingBox();
			result = 0;
		}

		return result;
	}

	@Override
	public void saveToBinStream(DataOutputStream stream, GCRXSerialInfo modelInfo)
			throws IOException {
		super.saveToBinStream(stream, modelInfo);

		stream.writeByte(itemType);
		DataStreamUtils.writeDouble(stream, startPt.x
				+ modelInfo.modelCenterX);
		DataStreamUtils.writeDouble(stream, startPt.y
				+ modelInfo.modelCenterY);
		DataStreamUtils.writeDouble(stream, endPt.x+ modelInfo.modelCenterX);
		DataStreamUtils.writeDouble(stream,endPt.y+ modelInfo.modelCenterY);
		DataStreamUtils.writeDouble(stream, offset);
		DataStreamUtils.writeFloat(stream, dimensionScale);
		// The text height is written even when it was computed, so saved data always has the
		// current version layout.
		DataStreamUtils.writeFloat(stream, textHeight);
	}

	@Override
	public int getSnapPriority() {
		return 1;
	}

	@Override
	public int getDataLength() {
		int dataLength;

		// One byte for itemType, five doubles for four coordinates and offset, two floats for
		// scale and text height, matching saveToBinStream.
		dataLength = baseDataLength + BYTE_SIZE + DOUBLE_SIZE * 5 + FLOAT_SIZE
				* 2;

		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return CUR_VERSION;
	}

	private static int CUR_VERSION = 2;

	/**
	 * Sizes the text so the two-decimal number spans 30% of the unscaled length: length 10 formats
	 * "10.00" and gives height 3 divided by that string's unit width.
	 */
	private void calcAutoTextHeight() {
		double dist = 0d;
		if (this.itemType == 0) {
			dist = startPt.distanceTo(endPt);

		} else if (this.itemType == 1) {
			GVector2d hLineVec = new GVector2d(1d, 0d);
			hLineVec = hLineVec.rotate(modelAngle);
			GVector2d lineVec = endPt.sub(startPt);
			dist = lineVec.dot(hLineVec);
		} else {
			GVector2d vLineVec = new GVector2d(0d, 1d);
			vLineVec = vLineVec.rotate(modelAngle);
			GVector2d lineVec = endPt.sub(startPt);
			dist = lineVec.dot(vLineVec);
		}

		dist = Math.abs(dist);

		if (dist > 100)
			dist = (int) (dist + 0.5d);

		DecimalFormat df = new DecimalFormat("#0.00");
		String formatText = df.format(dist);

		double textWidth = dist * 0.3d;

		float unitWidth = GFontUtil.getTextWidth(formatText);

		textHeight = (float) (textWidth / unitWidth);
	}
}

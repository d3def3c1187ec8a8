/*
 * Shows a circle with three text labels for its radius, perimeter and area. Loading from a GCRX
 * stream reads the base fields, then the center, radius, text position, text height and dimension
 * scale, and builds the whole composite scene object. buildSceneObj only hands back that prebuilt
 * object, so it stays null until a load succeeds. Saving writes the same seven values in the same
 * order.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLineSet2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class GCircleAreaComment_PCItem extends GBaseDrawingItem {

	public GCircleAreaComment_PCItem() {
		super();
		// The item is fixed in place and cannot be moved.
		bCanBeMoved = false;
		centerPoint = new GVector2d();
		textPos = new GVector2d();
		this.pType = GDrawingItemType.ditCircleAreaComment_PC;
	}

	private double radius;
	private GVector2d centerPoint; // 圆心点
	private GVector2d textPos; // 文字位置
	private float textHeight; // 文字高度
	private float dimensionScale; // 尺寸因子

	/**
	 * Created only by buildChildSceneObjs during a successful load.
	 */
	private GCompositeSceneObj sceneObj = null;

	@Override
	public GBox2d getBoundingBox() {
		GBox2d box = new GBox2d();
		// The box covers only the circle itself; the text labels can extend past it.
		box.min.x = centerPoint.x - radius;
		box.max.x = centerPoint.x + radius;
		box.min.y = centerPoint.y - radius;
		box.max.y = centerPoint.y + radius;
		return box;
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		return sceneObj;
	}

	@Override
	public int getDataLength() {

		// Five doubles (center x/y, radius, text x/y) and two floats (text height, scale), which
		// matches what saveToBinStream writes.
		int dataLength = baseDataLength + DOUBLE_SIZE * 5 + FLOAT_SIZE * 2;

		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}

	@Override
	public void saveToBinStream(DataOutputStream dos, GCRXSerialInfo serialInfo)
			throws IOException {
		super.saveToBinStream(dos, serialInfo);
		// Points are kept relative to the model center in memory. That center is added back on
		// save and subtracted on load, so a round trip restores them: center.x 5 with modelCenterX
		// 100 is written as 105 and read back as 5.
		DataStreamUtils.writeDouble(dos, centerPoint.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(dos, centerPoint.y + serialInfo.modelCenterY);
		DataStreamUtils.writeDouble(dos, this.radius);
		DataStreamUtils.writeDouble(dos, textPos.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(dos, textPos.y + serialInfo.modelCenterY);
		DataStreamUtils.writeFloat(dos, textHeight);
		DataStreamUtils.writeFloat(dos, dimensionScale);
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream dis,
			GCRXSerialInfo serialInfo) throws IOException {

		final byte SuccessCode = 0;
		// The item's own fields are read only when the base load returns 0; on any other code, the
		// rest of the record is left unread and that code is returned.
		byte result = super.loadFromGCRXBinStream(dis, serialInfo);
		if (result == SuccessCode) {
			double centerPtX = DataStreamUtils.readDouble(dis)
					- serialInfo.modelCenterX;
			double centerPtY = DataStreamUtils.readDouble(dis)
					- serialInfo.modelCenterY;
			radius = DataStreamUtils.readDouble(dis);
			double textPosX = DataStreamUtils.readDouble(dis)
					- serialInfo.modelCenterX;
			double textPosY = DataStreamUtils.readDouble(dis)
					- serialInfo.modelCenterY;
			centerPoint.set(centerPtX, centerPtY);
			textPos.set(textPosX, textPosY);
			textHeight = DataStreamUtils.readFloat(dis);
			dimensionScale = DataStreamUtils.readFloat(dis);
			// Must come after textHeight and dimensionScale are read, because the labels and the
			// computed values depend on them.
			buildChildSceneObjs();
			result = SuccessCode;
		}

		return result;
	}

	private void buildChildSceneObjs() throws UnsupportedEncodingException {
		sceneObj = new GCompositeSceneObj();
		GColor color = new GColor(nColor);

		// 绘制圆
		int sectionCount = (int) Math.ceil(360.0f / 10.0f);
		double discreteRadian = Math.toRadians(10);
		int vertexCount = sectionCount * 2 * 2;
		float[] verticesArray = new float[vertexCount];

		int vertexIndex = 0;
		GVector2d sectionStartPt = new GVector2d(centerPoint.x + radius,
				centerPoint.y);
		for (int i = 1; i <= sectionCount; i++) {
			double dAngle = discreteRadian * i;
			double endPtX = centerPoint.x + radius * Math.cos(dAngle);
			double endPtY = centerPoint.y + radius * Math.sin(dAngle);
			verticesArray[vertexIndex++] = (float) sectionStartPt.x;
			verticesArray[vertexIndex++] = (float) sectionStartPt.y;
			verticesArray[vertexIndex++] = (float) endPtX;
			verticesArray[vertexIndex++] = (float) endPtY;
			sectionStartPt.set(endPtX, endPtY);
		}
		GLineSet2DSceneObj lineSetObj = new GLineSet2DSceneObj(verticesArray);
		lineSetObj.setLineWidth(2);
		lineSetObj.SetSingleColor(color);
		sceneObj.AddSceneObj(lineSetObj);

		// 实际面积和半径要根据尺寸因子计算
		double dActualRadius = radius * dimensionScale;
		double dArea = Math.PI * dActualRadius * dActualRadius;
		double dPerimeter = 2.0 * Math.PI * dActualRadius;
		double textAngle = modelAngle;
		// (0,1) rotated by modelAngle gives the label's "up" direction. The radius label sits 0.8
		// text heights above textPos, the perimeter label sits at textPos, and the area label sits
		// 0.8 text heights below it.
		GVector2d tmpVec = new GVector2d(0, 1);
		tmpVec = tmpVec.rotate(textAngle);
		// 半径标注
		byte[] radiusPr = { (byte) 0xb0, (byte) 0xeb, (byte) 0xbe, (byte) 0xb6,
				(byte) 0x3a };
		// The label prefix is decoded from GBK bytes. If the JVM lacks that charset, the
		// UnsupportedEncodingException propagates out of loadFromGCRXBinStream.
		String radiusText = new String(radiusPr, "GBK");
		DecimalFormat df = new DecimalFormat("#0.00");
		radiusText = radiusText.concat(df.format(dActualRadius));
		GVector2d radiusPos = textPos.add(tmpVec.mul(textHeight * 0.8));
		GVector3f radiusPos3f = new GVector3f((float) radiusPos.x,
				(float) radiusPos.y, 0);
		GText2DSceneObj radiusTextObj = new GText2DSceneObj(radiusText,
				radiusPos3f, (float) Math.toDegrees(textAngle), textHeight,
				(byte) 2, (byte) 1);
		radiusTextObj.SetSingleColor(color);
		sceneObj.AddSceneObj(radiusTextObj);
		// 周长标注
		byte[] perimeterPr = { (byte) 0xd6, (byte) 0xdc, (byte) 0xb3, (byte) 0xa4, 0x3a };
		String perimeterText = new String(perimeterPr, "GBK");
		perimeterText = perimeterText.concat(df.format(dPerimeter));
		GVector3f perimeterPos3f = new GVector3f((float) textPos.x,
				(float) textPos.y, 0);
		GText2DSceneObj perimeterTextObj = new GText2DSceneObj(perimeterText,
				perimeterPos3f, (float) Math.toDegrees(textAngle), textHeight,
				(byte) 2, (byte) 2);
		perimeterTextObj.SetSingleColor(color);
		sceneObj.AddSceneObj(perimeterTextObj);
		// 面积标注
		byte[] areaPr = { (byte) 0xc3, (byte) 0xe6, (byte) 0xbb, (byte) 0xfd, 0x3a };
		String areaText = new String(areaPr, "GBK");
		areaText = areaText.concat(df.format(dArea));
		GVector2d areaPos = textPos.sub(tmpVec.mul(textHeight * 0.8));
		GVector3f areaPos3f = new GVector3f((float) areaPos.x,
				(float) areaPos.y, 0);
		GText2DSceneObj areaTextObj = new GText2DSceneObj(areaText, areaPos3f,
				(float) Math.toDegrees(textAngle), textHeight, (byte) 2,
				(byte) 0);
		areaTextObj.SetSingleColor(color);
		sceneObj.AddSceneObj(areaTextObj);
	}

	@Override
	public int getSnapPriority() {
		return 1;
	}

}

/*
 * Builds an arc length dimension from three stored points (arc start, arc end, centre), an offset
 * and a scale, and draws it as a composite of a dimension arc, two extension lines, two tick marks
 * and a length label. Points are kept relative to the model centre and shifted back to absolute
 * values when saved. A successful loadFromGCRXBinStream is what fills the scene object and the
 * bounding box; getBoundingBox and buildSceneObj only hand back what that load cached. Streams
 * older than version 2 carry no text height, so one is derived from the arc length.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class GArcLengthComment_PCItem extends GBaseDrawingItem {
	private GVector2d startPoint;
	private GVector2d endPoint;
	private GVector2d centerPoint;
	/**
	 * Added to the arc radius to place the dimension arc, and also sets the size of the extension
	 * overshoot and the tick marks.
	 */
	private double offset;
	/**
	 * Multiplies the measured arc length before it is shown in the label.
	 */
	private float dimensionScale;
	private float textHeight;
	/**
	 * Both stay null until buildSceneObjAndBoundingBox runs during a successful load.
	 */
	private GBox2d boundingBox = null;
	private GCompositeSceneObj sceneObj = null;

	// 构造函数
	public GArcLengthComment_PCItem() {
		bCanBeMoved = false;

		startPoint = new GVector2d();
		endPoint = new GVector2d();
		centerPoint = new GVector2d();

		pType = GDrawingItemType.ditArcLengthComment_PC;
	}

	// 获取对象的包围盒
	@Override
	public GBox2d getBoundingBox() {
		return new GBox2d(boundingBox);
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		return sceneObj;
	}

	@Override
	public int getSnapPriority() {
		return 1;
	}

	@Override
	public int getDataLength() {
		// Seven doubles (three points and the offset) and two floats (scale and text height), in
		// the order saveToBinStream writes them.
		return baseDataLength + DOUBLE_SIZE * 7 + FLOAT_SIZE * 2;
	}

	@Override
	public int getCurVersion() {
		return 2;
	}

	/**
	 * Points are written in absolute coordinates by adding the model centre back on; loading
	 * subtracts it again, so a save and load round trip gives the same relative points.
	 */
	@Override
	public void saveToBinStream(DataOutputStream out, GCRXSerialInfo info) throws IOException {
		// 存储基础Item信息
		super.saveToBinStream(out, info);

		// 存储数据
		DataStreamUtils.writeDouble(out, startPoint.x + info.modelCenterX);
		DataStreamUtils.writeDouble(out, startPoint.y + info.modelCenterY);
		DataStreamUtils.writeDouble(out, endPoint.x + info.modelCenterX);
		DataStreamUtils.writeDouble(out, endPoint.y + info.modelCenterY);
		DataStreamUtils.writeDouble(out, centerPoint.x + info.modelCenterX);
		DataStreamUtils.writeDouble(out, centerPoint.y + info.modelCenterY);
		DataStreamUtils.writeDouble(out, offset);
		DataStreamUtils.writeFloat(out, dimensionScale);
		DataStreamUtils.writeFloat(out, textHeight);
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info) throws IOException {
		// 读取基础Item信息
		byte result = super.loadFromGCRXBinStream(in, info);

		// 判断是否读取成功
		if (result == 0) {
			// 读取数据
			double startX = DataStreamUtils.readDouble(in) - info.modelCenterX;
			double startY = DataStreamUtils.readDouble(in) - info.modelCenterY;
			double endX = DataStreamUtils.readDouble(in) - info.modelCenterX;
			double endY = DataStreamUtils.readDouble(in) - info.modelCenterY;
			double centerX = DataStreamUtils.readDouble(in) - info.modelCenterX;
			double centerY = DataStreamUtils.readDouble(in) - info.modelCenterY;

			// 设置数据
			startPoint.set(startX, startY);
			endPoint.set(endX, endY);
			centerPoint.set(centerX, centerY);
			offset = DataStreamUtils.readDouble(in);
			dimensionScale = DataStreamUtils.readFloat(in);

			// Version 1 streams end after the scale, so a height is computed from the arc instead.
			// This must happen before the build step, which sizes and offsets the label with
			// textHeight.
			if (readVersion > 1)
				textHeight = DataStreamUtils.readFloat(in);
			else
				calcAutoTextHeight();

			// 建立sceneObj和boundingBox
			buildSceneObjAndBoundingBox();
			result = 0;
		}

		return result;
	}

	private void buildSceneObjAndBoundingBox() throws UnsupportedEncodingException {
		sceneObj = new GCompositeSceneObj();

		// 获取颜色
		GColor color = new GColor(nColor);

		// 得出弧线半径
		double dRadius = centerPoint.distanceTo(startPoint);

		// 得出归一化的弧线起点法向量
		GVector2d startBaseLine = startPoint.sub(centerPoint);
		startBaseLine.normal();

		// 得出归一化的弧线终点法向量
		GVector2d endBaseLine = endPoint.sub(centerPoint);
		endBaseLine.normal();

		// 得到绘制弧线注释的起点和终点
		double dCommentArcRadius = dRadius + offset;
		// Example: radius 10 and offset 2 put the dimension arc at radius 12; a negative offset
		// draws it inside the measured arc.
		GVector2d commentStartPoint = centerPoint.add(startBaseLine.mul(dCommentArcRadius));
		GVector2d commentEndPoint = centerPoint.add(endBaseLine.mul(dCommentArcRadius));

		// 创建弧线注释对象并绘制
		GArc2d commentArc = new GArc2d(commentStartPoint, commentEndPoint, centerPoint, false);
		GArc2DSceneObj commentArcObj = new GArc2DSceneObj(commentArc);
		commentArcObj.SetSingleColor(color);
		commentArcObj.setLineWidth(2);
		sceneObj.AddSceneObj(commentArcObj);

		// 得出起点注释引出线的长度
		double extendLength = offset * 0.05;

		// 得出起点注释引出线的起点
		GVector2d sCommentBeelinePoint1 = new GVector2d(startPoint);

		// 得出起点注释引出线的终点
		GVector2d sCommentBeelinePoint2 = new GVector2d(
				commentStartPoint.x + startBaseLine.x * extendLength,
				commentStartPoint.y + startBaseLine.y * extendLength);

		// 创建起点注释引出线对象并绘制
		GLine2DSceneObj startCommentBeelineObj = new GLine2DSceneObj(
				new GLine2d(sCommentBeelinePoint1, sCommentBeelinePoint2));
		startCommentBeelineObj.setLineWidth(2);
		startCommentBeelineObj.SetSingleColor(color);
		sceneObj.AddSceneObj(startCommentBeelineObj);

		// 得出终点注释引出线的起点
		GVector2d eCommentBeelinePoint1 = new GVector2d(endPoint);

		// 得出终点注释引出线的终点
		GVector2d eCommentBeelinePoint2 = new GVector2d(
				commentEndPoint.x + endBaseLine.x * extendLength,
				commentEndPoint.y + endBaseLine.y * extendLength);

		// 创建终点注释引出线对象并绘制
		GLine2DSceneObj endCommentBeelineObj = new GLine2DSceneObj(
				new GLine2d(eCommentBeelinePoint1, eCommentBeelinePoint2));
		endCommentBeelineObj.setLineWidth(2);
		endCommentBeelineObj.SetSingleColor(color);
		sceneObj.AddSceneObj(endCommentBeelineObj);

		// 得出弧长起点注释斜线的半长
		double obliqueLineHalfLength = Math.abs(offset * 0.04);

		// 得出起点名义弧线法向量
		GVector2d obliqueLine1Vec = new GVector2d(startBaseLine);
		obliqueLine1Vec = obliqueLine1Vec.rotate(-Math.PI / 4);

		// 得出斜线半长向量
		GVector2d obliqueLine1StartPoint = new GVector2d(
				commentStartPoint.x + obliqueLine1Vec.x * obliqueLineHalfLength,
				commentStartPoint.y + obliqueLine1Vec.y * obliqueLineHalfLength);
		GVector2d obliqueLine1EndPoint = new GVector2d(
				commentStartPoint.x - obliqueLine1Vec.x * obliqueLineHalfLength,
				commentStartPoint.y - obliqueLine1Vec.y * obliqueLineHalfLength);

		// 创建并绘制起点注释斜线
		GLine2DSceneObj obliqueLine1Obj = new GLine2DSceneObj(
				new GLine2d(obliqueLine1StartPoint, obliqueLine1EndPoint));
		obliqueLine1Obj.setLineWidth(2);
		obliqueLine1Obj.SetSingleColor(color);
		sceneObj.AddSceneObj(obliqueLine1Obj);

		// 得出终点名义弧线法向量
		GVector2d obliqueLine2Vec = new GVector2d(endBaseLine);
		obliqueLine2Vec = obliqueLine2Vec.rotate(-Math.PI / 4);

		// 得出斜线半长向量
		GVector2d obliqueLine2StartPoint = new GVector2d(
				commentEndPoint.x + obliqueLine2Vec.x * obliqueLineHalfLength,
				commentEndPoint.y + obliqueLine2Vec.y * obliqueLineHalfLength);
		GVector2d obliqueLine2EndPoint = new GVector2d(
				commentEndPoint.x - obliqueLine2Vec.x * obliqueLineHalfLength,
				commentEndPoint.y - obliqueLine2Vec.y * obliqueLineHalfLength);

		// 创建并绘制终点注释斜线
		GLine2DSceneObj obliqueLine2Obj = new GLine2DSceneObj(
				new GLine2d(obliqueLine2StartPoint, obliqueLine2EndPoint));
		obliqueLine2Obj.setLineWidth(2);
		obliqueLine2Obj.SetSingleColor(color);
		sceneObj.AddSceneObj(obliqueLine2Obj);

		// 创建测量用的弧线对象
		GArc2d arc = new GArc2d(startPoint, endPoint, centerPoint, false);

		// 得到并处理得出的弧线长
		double arcLength = arc.length() * dimensionScale;
		if (arcLength > 100)
			arcLength = (int) (0.5 + arcLength);

		// 构造弧线长标注文字内容，并处理得出的弧线长
		byte[] lengthPr = new byte[2];
		lengthPr[0] = (byte) 0xA1;
		lengthPr[1] = (byte) 0xD0;

		String lengthText = new String(lengthPr, "GBK");

		DecimalFormat df = new DecimalFormat("#0.##");
		lengthText = lengthText.concat(df.format(arcLength));

		double startAngle = arc.getStartAngle();
		double endAngle = arc.getEndAngle();

		// Pushes the end angle above the start so the midpoint falls inside the arc; for example a
		// start of 350 degrees and an end of 10 degrees become 350 and 370, with the midpoint at
		// 360.
		if (endAngle < startAngle)
			endAngle += 2 * Math.PI;

		double textAngle = (startAngle + endAngle) * 0.5;

		// 获得弧线注释弧线中点单位向量
		GVector2d textVec = new GVector2d(Math.cos(textAngle),
				Math.sin(textAngle));

		// 获得文字标注位置
		GVector2d textPos = centerPoint.add(textVec.mul(dCommentArcRadius));

		// Turning by a quarter turn makes the text run along the tangent of the dimension arc at
		// its midpoint.
		textAngle = textAngle - Math.PI / 2;

		// A tangent angle between a half turn and three half turns, with a small tolerance, would
		// make the text read upside down, so it is turned by a half turn and shifted toward the
		// centre by 0.3 text heights instead of away from it. Example: a midpoint at 270 degrees
		// gives a tangent of 180 degrees, which is flipped to 0.
		if (((textAngle - Math.PI / 2) > 0.00005)
				&& (textAngle - 3 * Math.PI / 2) < 0.00005) {
			// 需要将文字翻转180°
			textAngle -= Math.PI;
			textPos = textPos.sub(textVec.mul(textHeight * 0.3));
		} else
			textPos = textPos.add(textVec.mul(textHeight * 0.3));

		// 新建文字场景对象，并设置参数
		GVector3f textPos3f = new GVector3f((float) textPos.x, (float) textPos.y, 0);

		// The angle is passed in degrees, while every angle worked out above is in radians.
		GText2DSceneObj lengthTextObj = new GText2DSceneObj(lengthText, textPos3f,
				(float) Math.toDegrees(textAngle), textHeight,
				(byte) 2, (byte) 1);

		// 设置颜色
		lengthTextObj.SetSingleColor(color);

		// 将文字对象加入组合对象
		sceneObj.AddSceneObj(lengthTextObj);

		// 设置整个注释引申对象的范围
		boundingBox = commentArc.getBox();
		boundingBox.expandToPoint(sCommentBeelinePoint1);
		boundingBox.expandToPoint(sCommentBeelinePoint2);
		boundingBox.expandToPoint(eCommentBeelinePoint1);
		boundingBox.expandToPoint(eCommentBeelinePoint2);
	}

	/**
	 * Builds the same label as the build step, but without dimensionScale, and sets the height so
	 * that text height equals 0.3 times arc length divided by the measured text width. For
	 * example, a length of 50 and a width of 5 give a height of 3.
	 */
	private void calcAutoTextHeight() throws UnsupportedEncodingException {
		// 创建测量用的弧线对象
		GArc2d arc = new GArc2d(startPoint, endPoint, centerPoint, false);

		// 得到并处理得出的弧线长
		double arcLength = arc.length();
		if (arcLength > 100)
			arcLength = (int) (0.5 + arcLength);

		// 构造弧线长标注文字内容，并处理得出的弧线长
		byte[] lengthPr = new byte[2];
		lengthPr[0] = (byte) 0xA1;
		lengthPr[1] = (byte) 0xD0;

		String lengthText = new String(lengthPr, "GBK");

		DecimalFormat df = new DecimalFormat("#0.##");
		lengthText = lengthText.concat(df.format(arcLength));

		double textWidth = GFontUtil.getTextWidth(lengthText);
		textHeight = (float) (0.3 * arcLength / textWidth);

		// 为了避免字体尺寸为0，在此进行特殊分支处理，过小时将textHeight设为1
		if (Double.compare(textHeight, 1e-5) < 0)
			textHeight = 1;
	}
}

/*
 * Length dimension: a line from start to end with arrowheads at both ends and a label showing the
 * distance times dimensionScale. Setting the end point, or the start once an end exists, rebuilds
 * the derived geometry. That geometry is the arrow points, label text, position, angle, height and
 * text box that buildSceneObj draws. Until an end exists, only a placeholder image at the start is
 * drawn. Snap points sit boxOffset × ratio beyond each end along the line, and dragging one moves
 * its endpoint to the same distance back inward.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.GImage2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 长度标注
 */
public class GLengthCommentItem extends GBaseDrawingItem {
	/**
	 * Read from the older format only; the GCRX load and save don't include it.
	 */
	protected short lineWidth;
	/**
	 * Stays false until setEndPt runs; it decides whether arrows and text exist and what
	 * buildSceneObj draws.
	 */
	private boolean bHasEndPoint = false;
	private GVector2d startPt;
	private GVector2d endPt;
	/**
	 * Four points: 0 and 1 are the wing tips at the start, 2 and 3 at the end; null until the
	 * first build.
	 */
	private GVector2d arrowPoints[];
	private String text;
	private double textAngle;
	private GVector2d textPos;
	private float textHeight;
	private GBox2d textBox;
	/**
	 * Multiplies the drawing distance to give the shown length; it is read only by the GCRX loader
	 * and defaults to 1.
	 */
	private float dimensionScale; //图纸标注比例

	public GLengthCommentItem(){
		super();
		bOpenSnapPoint = true;
		bCanBeMoved = false;
		startPt = new GVector2d();
		endPt = new GVector2d();
		arrowPoints = null;
		textBox = null;
		dimensionScale = 1.0f;
		pType = GDrawingItemType.ditLengthComment;
		boxOffset = GScreenAdapter.instance().dip2px(50.0f);
	}

	public void setLineWidth(short lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setStartPt(GVector2d point) {
		startPt.set(point);
		bNeedBuild = true;
		if (bHasEndPoint) {
			// The arrows and label need both endpoints, so nothing is rebuilt before an end point
			// exists.
			buildArrowPointsAndText();
		}
	}

	public void setEndPt(GVector2d point) {
		endPt.set(point);
		bHasEndPoint = true;
		bNeedBuild = true;
		buildArrowPointsAndText();
	}

	private void buildArrowPointsAndText() {
		if (arrowPoints == null) {
			arrowPoints = new GVector2d[4];
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		double dist = startPt.distanceTo(endPt);
		double actualLength = dist * dimensionScale;
		// Lengths above 100 are rounded to a whole number by adding 0.5 and truncating: 123.456
		// becomes 123, while 45.678 stays and is shown as 45.68.
		if (actualLength > 100.0) {	//0.5是四舍五入
			actualLength = (int) (0.5 + actualLength);
		}
		String formatText = df.format(actualLength);
		// The label is meant to span 40% of the line. textHeight is that target width divided by
		// GFontUtil's width for formatText, which always has two decimals. For a line of length
		// 100 (target 40) and a measured width of 4, the height is 10 and the arrow length is 3.
		double textWidth = dist * 0.4;
        float unitWidth = GFontUtil.getTextWidth(formatText);
        textHeight = (float)(textWidth / unitWidth);
        // The shown text drops trailing zeros, so 123 shows as "123" even though "123.00" was
        // measured.
        text = new DecimalFormat("#0.##").format(actualLength);		
		double arrowLength = textHeight * 0.3;
        GVector2d lineVec = endPt.sub(startPt);
        // normal() is called for its effect on lineVec, making it a unit direction that the arrow
        // and box steps scale.
        lineVec.normal();
    	//计算起始点箭头的左边点坐标
        GVector2d arrowVec = lineVec.rotate(Math.PI / 6);
        arrowPoints[0] = startPt.add(arrowVec.mul(arrowLength));
    	//计算起始点箭头的右边点坐标
        arrowVec = lineVec.rotate(-Math.PI / 6);
        arrowPoints[1] = startPt.add(arrowVec.mul(arrowLength));
    	//计算终点箭头的左边点坐标
        arrowVec = lineVec.rotate(Math.PI * 5 / 6);
        arrowPoints[2] = endPt.add(arrowVec.mul(arrowLength));
    	//计算终点箭头的右边点坐标
        arrowVec = lineVec.rotate(-Math.PI * 5 / 6);
        arrowPoints[3] = endPt.add(arrowVec.mul(arrowLength));
        //计算文字位置
        textPos = GVector2d.midPoint(startPt, endPt);
        textAngle = endPt.sub(startPt).angle();
        // An angle strictly between π/2 and 3π/2 is turned by π so the text doesn't read upside
        // down; a line pointing along angle π gets text angle 0.
        if (textAngle > Math.PI / 2 && textAngle < Math.PI + Math.PI * 0.5) {
            textAngle -= Math.PI;
        }
        // The label is moved from the midpoint by 0.3 × textHeight at right angles to the text
        // direction. For a horizontal line with height 10, it moves up by 3.
        double offsetAngle = textAngle + Math.PI / 2;
        GVector2d textVec = new GVector2d(Math.cos(offsetAngle), Math.sin(offsetAngle));
        textVec = textVec.mul(textHeight * 0.3);
        textPos = textPos.add(textVec);
        //计算尺寸标注文字boundingBox
        textVec.normal();
        // These are opposite corners of the label: half the text width one way along the line, and
        // the full height across plus half the width the other way.
        GVector2d textBoxPt1 = textPos.add(lineVec.mul(0.5 * textWidth));
        GVector2d textBoxPt2 = textPos.add(textVec.mul(textHeight));
    	textBoxPt2 = textBoxPt2.add( lineVec.mul( -textWidth * 0.5 ) );
    	textBox = null;
    	textBox = new GBox2d( textBoxPt1, textBoxPt2 );
	}

	@Override
	public GBox2d getBoundingBox() {
		GBox2d boundingBox = new GBox2d(startPt, endPt);
		// Arrows and textBox exist only after a build; before that the box covers just startPt and
		// the unset endPt.
		if (arrowPoints != null) {
			// 添加箭头点坐标
			boundingBox.expandToPoint(arrowPoints[0]);
			boundingBox.expandToPoint(arrowPoints[1]);
			boundingBox.expandToPoint(arrowPoints[2]);
			boundingBox.expandToPoint(arrowPoints[3]);
			boundingBox.expandToBox(textBox);
		}
		return boundingBox;
	}

	@Override
	public boolean canSnapedByBox(GBox2d box, float offsetSize) {
		GBox2d itemBox = getDottedBox(offsetSize);
		// getDottedBox returns null until snap points exist, so the plain bounding box is used
		// instead.
		if (itemBox == null) {
			itemBox = getBoundingBox();
		}
		if (itemBox != null && box != null) {
			return itemBox.intersects(box);
		} else {
			return false;
		}		
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GCompositeSceneObj objs = new GCompositeSceneObj();
		if (!bHasEndPoint) {
			// While only the start is set, a 16 × 16 image marks the start point instead of the
			// dimension.
			objs.AddSceneObj(new GImage2DSceneObj(
					5, startPt, 16, 16));
		} else {
			GColor color = new GColor(nColor);
	        GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(startPt, endPt));
	        lineObj.SetSingleColor( color );
	    	objs.AddSceneObj(lineObj);
	
	    	GVector3f postion = new GVector3f((float) textPos.x, (float) textPos.y, 0);
	        // The scene object takes the text angle in degrees, while the geometry here is kept in
	        // radians.
	        GText2DSceneObj textObj = new GText2DSceneObj(text, postion, (float)Math.toDegrees(textAngle), textHeight, (byte) 2, (byte) 1);
	        textObj.SetSingleColor( color );
	    	objs.AddSceneObj(textObj);
	
	    	// 起始点箭头
	        GLine2DSceneObj startArrowObj1 = new GLine2DSceneObj(new GLine2d(startPt, arrowPoints[0]));
	        GLine2DSceneObj startArrowObj2 = new GLine2DSceneObj(new GLine2d(startPt, arrowPoints[1]));
	        // 终点箭头
	        GLine2DSceneObj endArrowObj1 = new GLine2DSceneObj(new GLine2d(endPt, arrowPoints[2]));
	        GLine2DSceneObj endArrowObj2 = new GLine2DSceneObj(new GLine2d(endPt, arrowPoints[3]));
	
	    	objs.AddSceneObj(startArrowObj1);
	    	objs.AddSceneObj(startArrowObj2);
	    	objs.AddSceneObj(endArrowObj1);
	    	objs.AddSceneObj(endArrowObj2);
		}
		return objs;
	}
	
	@Override
	protected GBox2d getDottedBox(float ratio) {
		GBox2d box = null;
		if (snapPoints != null && snapPoints.length >= 2) {
			box = new GBox2d(snapPoints[0], snapPoints[1]);
			double minSize = (snapPointSize + 4) * ratio;
			
			// A nearly horizontal pair gets its y range widened to minSize around its centre;
			// otherwise a nearly vertical pair gets its x range widened. Only one axis is ever
			// widened. For snap points (0,0) and (100,2) with minSize 14, y runs from −6 to 8.
			if (Double.compare(Math.abs(snapPoints[1].y - snapPoints[0].y), minSize) < 0) {
				box.min.y = (snapPoints[0].y + snapPoints[1].y - minSize) * 0.5;
				box.max.y = (snapPoints[0].y + snapPoints[1].y + minSize) * 0.5;
			} else if (Double.compare(Math.abs(snapPoints[1].x - snapPoints[0].x), minSize) < 0) {
				box.min.x = (snapPoints[0].x + snapPoints[1].x - minSize) * 0.5;
				box.max.x = (snapPoints[0].x + snapPoints[1].x + minSize) * 0.5;
			}
			// The box is then grown to take in the arrows and label as well.
			box.expandToBox(getBoundingBox());
		}

		return box;
	}
	
	@Override
	protected GVector2d[] buildSnapPoints(float ratio) {
		double dotBoxOffset = boxOffset * ratio;
		GVector2d[] pointAry = new GVector2d[2];
		GVector2d forwardDir = endPt.sub(startPt);
		forwardDir.normal();
		GVector2d backwardDir = startPt.sub(endPt);
		backwardDir.normal();
		// Each snap point lies dotBoxOffset beyond its end. For start (0,0), end (10,0) and an
		// offset of 5, the points are (−5,0) and (15,0).
		pointAry[0] = startPt.extend(backwardDir, dotBoxOffset);
		pointAry[1] = endPt.extend(forwardDir, dotBoxOffset);

		return pointAry;
	}
	
	@Override
	protected GVector2d getDeletePoint(float ratio) {
		GBox2d box = getBoundingBox();
		GVector2d vec2d = null;
		if (box != null) {
			// The delete point is the max corner of the bounding box inflated by 1.5 × boxOffset ×
			// ratio.
			box.inflate(this.boxOffset * 1.5 * ratio, modelAngle);
			vec2d = new GVector2d(box.max);
		}

		return vec2d;
	}	
	
	@Override
	public void updateBySnapPoint(float ratio, int index, GVector2d newPosition) {

		// snapPoints must already be built; any index other than 0 is treated as the end point.
		snapPoints[index] = newPosition;
		double dotBoxOffset = boxOffset * ratio;

    	if (index == 0) {
    		//捕捉点为起始点
            GVector2d tmpVec = endPt.sub(snapPoints[index]);
            tmpVec.normal();
            this.setStartPt(snapPoints[index].extend(tmpVec, dotBoxOffset));
    	} else {
            GVector2d tmpVec = startPt.sub(snapPoints[index]);
            tmpVec.normal();
            this.setEndPt(snapPoints[index].extend(tmpVec, dotBoxOffset));
    	}
	}	

	@Override
	protected void doLoadFromBinStream(DataInputStream sin) throws IOException {
		super.doLoadFromBinStream(sin);
		lineWidth = DataStreamUtils.readShort(sin);	//线宽
		double startX = DataStreamUtils.readDouble(sin) - modelCenter.x;
		double startY = DataStreamUtils.readDouble(sin) - modelCenter.y;
		double endX = DataStreamUtils.readDouble(sin) - modelCenter.x;
		double endY = DataStreamUtils.readDouble(sin) - modelCenter.y;
		// The start is set directly, so the arrows and text are built once, by setEndPt, using
		// both new points.
		startPt.set(startX, startY);
		this.setEndPt(new GVector2d(endX, endY));
	}
	
	@Override
	public byte loadFromGCRXBinStream(DataInputStream sin, GCRXSerialInfo serialInfo) throws IOException {
		byte result = super.loadFromGCRXBinStream(sin, serialInfo);
		if (result == 0) {
			double startX = DataStreamUtils.readDouble(sin) - serialInfo.modelCenterX;
			double startY = DataStreamUtils.readDouble(sin) - serialInfo.modelCenterY;
			double endX = DataStreamUtils.readDouble(sin) - serialInfo.modelCenterX;
			double endY = DataStreamUtils.readDouble(sin) - serialInfo.modelCenterY;
			// dimensionScale is read before setEndPt runs so that the label is built with the
			// loaded scale.
			dimensionScale = DataStreamUtils.readFloat(sin);
			startPt.set(startX, startY);
			this.setEndPt(new GVector2d(endX, endY));
			return 0;
		}
		return result;
	}
	
	@Override
	public void saveToBinStream(DataOutputStream dout, GCRXSerialInfo serialInfo) throws IOException {
		super.saveToBinStream(dout, serialInfo);
		// The model centre is added back, reversing the subtraction made on loading.
		DataStreamUtils.writeDouble(dout, startPt.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(dout, startPt.y + serialInfo.modelCenterY);
		DataStreamUtils.writeDouble(dout, endPt.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(dout, endPt.y + serialInfo.modelCenterY);	
		DataStreamUtils.writeFloat(dout, dimensionScale);
	}	
	
	@Override
	public int getSnapPriority() {
		return 2;
	}
	
	@Override
	public GVector2d getWorldPointOnItemBySnapPoint(int index) {
		GVector2d pt = new GVector2d();
		if (index == 0) {
			pt.set(startPt);
		} else {
			pt.set(endPt);
		}
		
		return pt;
	}
	
	@Override
	public void updateByNewItemPoint(int index) {
		if (newItemPoint != null) {
			if (index == 0) {
				//更新起点
				setStartPt(newItemPoint);
			} else {
				//更新终点
				setEndPt(newItemPoint);
			}
		}
	}	

	@Override
	public int getDataLength() {
		int dataLength = baseDataLength;
		// Four doubles for the two endpoints plus a float for dimensionScale, matching what
		// saveToBinStream writes after the base data.
		dataLength += DOUBLE_SIZE * 4 + FLOAT_SIZE;
		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}	
}

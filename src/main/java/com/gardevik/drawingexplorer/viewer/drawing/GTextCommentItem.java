/*
 * Holds an editable text annotation: text, height, angle, alignment and an insertion point
 * relative to the model centre. Its size comes from the text's measured width times height, and
 * two snap handles at opposite corners of the dotted box let a horizontal drag rescale the text
 * height so it fills the new width. Two load paths read the same core fields; the older format
 * also chooses how height is stored based on the GVD version and skips trailing fields.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GTextCommentItem extends GBaseDrawingItem {
	//插入坐标
	protected GVector2d insertPt;
	//角度
	protected float angle;
	//高度
	protected float height;
	//水平对齐
	protected byte horizAlignment;
	//垂直对齐
	protected byte vertAlignment;
	//显示文本内容
	protected String text;
	//吸附点序号到位置的映射
	private SparseArray<Integer> snapPtPosMap;
	
	public GTextCommentItem(){
		super();
		insertPt = new GVector2d();
		pType = GDrawingItemType.ditTextComment;
		snapPtPosMap = new SparseArray<Integer>();
	}
	
	/**
	 * The colour 0xFFFFFF is white when read as RGB.
	 */
	public GTextCommentItem(GVector2d point, float height) {
		this();
		insertPt.set(point);
		this.height = height;
		horizAlignment = 0;
		vertAlignment = 1;
		angle = 0;
		nColor = 0xFFFFFF;
	}

	@Override
	public GBox2d getBoundingBox() {
		// Width is measured text width times height times 0.8; with width 5 and height 10 the box
		// spans x to x+40 and y-1 to y+10, leaving a tenth of the height below the insertion
		// point.
		float width = GFontUtil.getTextWidth(text) * height * 0.8f;
		GVector2d point1 = new GVector2d(insertPt.x, insertPt.y - height * 0.1f);
		GVector2d point2 = new GVector2d(insertPt.x + width, insertPt.y + height);
		return new GBox2d(point1, point2);
	}
	
	public void setInsertPt(final GVector2d point) {
		// The passed vector itself is kept, not a copy, so later changes to it move the text.
		insertPt = point;
		bNeedBuild = true;
	}
	
	public void setTextHeight(float textHeight){
		height = textHeight;
		bNeedBuild = true;
	}
	
	public void setText(String value) {
		text = value;
		bNeedBuild = true;
	}
	
	@Override
	public void move(GVector2d offsetVec) {
		insertPt = insertPt.add(offsetVec);
		bNeedBuild = true;
	}

	@Override
	public int getSnapPriority() {
		return 2;
	}
	
	@Override
	protected GVector2d getEditTextPoint(float ratio) {
		// The edit point sits three scaled snap-point sizes to the left of the delete point, and
		// there is none when no delete point exists.
		return (deletePoint != null) ? new GVector2d(deletePoint.x - snapPointSize * 3 * ratio, deletePoint.y):null;
	}
	
	@Override
	public void setAttachText(String text){
		setText(text);
	}
	
	@Override
	public String getAttachText(){
		return text;	
	}
	
	@Override
	public int getDataLength() {
		int dataLength = baseDataLength;
		// getBytes uses the platform default charset, so the byte count depends on it.
		byte []values = text.getBytes();
		// The short and the text bytes cover the string, followed by two doubles for the point,
		// two floats for height and angle, and two alignment bytes.
		dataLength += SHORT_SIZE + values.length +
				DOUBLE_SIZE * 2 + FLOAT_SIZE * 2 + BYTE_SIZE * 2;
		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}
	
	@Override
	public void doLoadFromBinStream(DataInputStream in) throws IOException {
		super.doLoadFromBinStream(in);
		
		text = DataStreamUtils.readString(in, 2);
		// Height is a float only when the GVD version is above 2.0; older data stores it as a
		// short.
		if(compareVersion(GCommentManager.getGVDVersion(), "2.0") > 0)
			height = DataStreamUtils.readFloat(in);
		else
			height = DataStreamUtils.readShort(in);
		angle = DataStreamUtils.readFloat(in);
		insertPt.x = DataStreamUtils.readDouble(in) - modelCenter.x;
		insertPt.y = DataStreamUtils.readDouble(in) - modelCenter.y;
		horizAlignment = in.readByte();
		vertAlignment = in.readByte();
		// The trailing string, byte, boolean and int are read and discarded so the stream is left
		// at the next item.
		DataStreamUtils.readString(in, 1);
		in.readByte();
		in.readBoolean();
		DataStreamUtils.readInt(in);
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo serialInfo) throws IOException {
		byte result = super.loadFromGCRXBinStream(in, serialInfo);
		if (result == 0) {
			text = DataStreamUtils.readString(in, 2);
			height = DataStreamUtils.readFloat(in);
			angle = DataStreamUtils.readFloat(in);
			insertPt.x = DataStreamUtils.readDouble(in) - serialInfo.modelCenterX;
			insertPt.y = DataStreamUtils.readDouble(in) - serialInfo.modelCenterY;
			horizAlignment = in.readByte();
			vertAlignment = in.readByte();
			result = 0;
		}
		return result;
	}
	
	@Override
	protected void saveToBinStream(DataOutputStream out, GCRXSerialInfo serialInfo) throws IOException {
		super.saveToBinStream(out, serialInfo);
		
		DataStreamUtils.writeString(out, text, 2);
		DataStreamUtils.writeFloat(out, height);
		DataStreamUtils.writeFloat(out, angle);
		DataStreamUtils.writeDouble(out, insertPt.x + serialInfo.modelCenterX);
		DataStreamUtils.writeDouble(out, insertPt.y + serialInfo.modelCenterY);
		out.writeByte(horizAlignment);
		out.writeByte(vertAlignment);
	}
	
	@Override
	protected GBaseSceneObj buildSceneObj() {
		GVector3f postion = new GVector3f((float)insertPt.x, (float)insertPt.y, 0);
		GText2DSceneObj sceneObj = new GText2DSceneObj(text, postion,
				(float)Math.toDegrees(angle), height, horizAlignment, vertAlignment);
		sceneObj.SetSingleColor(new GColor(nColor));
		sceneObj.setLineWidth(3);
		
		return sceneObj;
	}
	
	@Override
	protected GVector2d[] buildSnapPoints(float ratio) {
		// Index 0 holds dotted-box corner 1 and index 1 holds corner 3; the map gives them codes 0
		// and 7, which select the switch branches in updateBySnapPoint.
		GVector2d []corners = getDottedBox(ratio).getCorners();
		final GVector2d []pointAry = {corners[1], corners[3]};		
		snapPtPosMap.append(0, 0);
		snapPtPosMap.append(1, 7);
		return pointAry;
	}

	@Override
	public void updateBySnapPoint(float ratio, int index, GVector2d newPosition) {
		Integer pos = snapPtPosMap.get(index);
		if(pos == null)
			return;
		
		// The 0.8 factor matches getBoundingBox, so the measured width per unit of height is
		// textWidth.
		float textWidth = GFontUtil.getTextWidth(this.text) * 0.8f;
		float textHeight = this.height;
		float wrapSize = boxOffset * ratio;
		// newInsertPt refers to the same object as insertPt, so the assignments below change the
		// current point in place.
		GVector2d newInsertPt = insertPt;
		float newTextWidth;
		
		switch(pos) {
		case 0: {
			// A drag that leaves less than three wrap sizes between the handles is ignored.
			if (Double.compare(snapPoints[1].x - newPosition.x, wrapSize * 3) < 0)
				return;
			
			// Example: other handle at x=100, drag to x=40, wrapSize 5: width is 100-40-10 = 50,
			// and with textWidth 4 the height becomes 12.5.
			newTextWidth = (float)(snapPoints[1].x - newPosition.x - wrapSize * 2);
			// For text with almost no measured width the height is left unchanged, avoiding a
			// division by near zero.
			if (textWidth > 0.01) {
				textHeight = newTextWidth / textWidth;
			}
			
			newInsertPt.x = newPosition.x + wrapSize;
			newInsertPt.y = snapPoints[1].y + wrapSize + textHeight * 0.1;
		} break;
		case 7: {
			if (Double.compare(newPosition.x - snapPoints[0].x, wrapSize * 3) < 0)
				return;
			
			newTextWidth = (float)(newPosition.x - snapPoints[0].x - wrapSize * 2);
			if (textWidth > 0.01) {
				textHeight = newTextWidth / textWidth;
			}
			
			newInsertPt.x = snapPoints[0].x + wrapSize;
			newInsertPt.y = snapPoints[0].y - wrapSize - textHeight;
		} break;
		}
		
		// Dragging a handle past the other one yields a negative height, which is stored as its
		// absolute value.
		setTextHeight(Math.abs(textHeight));
		setInsertPt(newInsertPt);
	}
}

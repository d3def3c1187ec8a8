/*
 * Models a plain text entity with insertion point, height, angle, alignment and content, loaded
 * from the older binary format and drawn as a 2D text scene object. It reports no bounding box, a
 * data length of zero and version zero. Saving writes the same field order that
 * doLoadFromBinStream reads, with fixed placeholder values for the trailing fields that loading
 * discards.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GTextItem extends GBaseDrawingItem {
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
	
	public GTextItem(){
		super();
		insertPt = new GVector2d();
		pType = GDrawingItemType.ditText;
	}

	@Override
	public GBox2d getBoundingBox() {
		return null;
	}

	@Override
	public int getDataLength() {
		return 0;
	}

	@Override
	public int getCurVersion() {
		return 0;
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
		// The trailing string, byte, boolean and int carry nothing kept by this class and are read
		// only to advance the stream.
		DataStreamUtils.readString(in, 1);
		in.readByte();
		in.readBoolean();
		DataStreamUtils.readInt(in);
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
		// Placeholder values fill the trailing fields so the written layout matches what
		// doLoadFromBinStream expects to skip.
		DataStreamUtils.writeString(out, "", 1);
		out.writeByte(0);
		out.writeBoolean(false);
		DataStreamUtils.writeInt(out, 0);
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GVector3f postion = new GVector3f((float)insertPt.x, (float)insertPt.y, 0);
		// The stored angle is converted from radians to degrees for the scene object.
		GText2DSceneObj sceneObj = new GText2DSceneObj(text, postion,
				(float)Math.toDegrees(angle), height, horizAlignment, vertAlignment);
		sceneObj.SetSingleColor(new GColor(nColor));
		
		return sceneObj;
	}
}

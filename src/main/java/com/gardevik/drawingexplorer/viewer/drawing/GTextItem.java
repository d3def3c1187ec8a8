package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.common.StreamUtil;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Text loaded from a GVD stream. It has no bounding box, reports zero data length and is version
 * 0.
 */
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
		
		text = StreamUtil.readUTF8StringWithLenBytes(in, 2);
		// GVD files newer than 2.0 store the height as a float, older ones as a short.
		if(compareVersion(GCommentManager.getGVDVersion(), "2.0") > 0)
			height = StreamUtil.readFloat(in);
		else
			height = StreamUtil.readShort(in);
		angle = StreamUtil.readFloat(in);
		insertPt.x = StreamUtil.readDouble(in) - modelCenter.x;
		insertPt.y = StreamUtil.readDouble(in) - modelCenter.y;
		horizAlignment = in.readByte();
		vertAlignment = in.readByte();
		// Trailing fields are read and discarded to keep the stream aligned.
		StreamUtil.readUTF8StringWithLenBytes(in, 1);
		in.readByte();
		in.readBoolean();
		StreamUtil.readInt(in);
	}

	@Override
	protected void saveToBinStream(DataOutputStream out, GCRXSerialInfo serialInfo) throws IOException {
		super.saveToBinStream(out, serialInfo);
		
		StreamUtil.writeUTF8StringWithLenBytes(out, text, 2);
		StreamUtil.writeFloat(out, height);
		StreamUtil.writeFloat(out, angle);
		StreamUtil.writeDouble(out, insertPt.x + serialInfo.modelCenterX);
		StreamUtil.writeDouble(out, insertPt.y + serialInfo.modelCenterY);
		out.writeByte(horizAlignment);
		out.writeByte(vertAlignment);
		// Placeholders for the four trailing fields, so the written layout matches what
		// doLoadFromBinStream reads.
		StreamUtil.writeUTF8StringWithLenBytes(out, "", 1);
		out.writeByte(0);
		out.writeBoolean(false);
		StreamUtil.writeInt(out, 0);
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GVector3f postion = new GVector3f((float)insertPt.x, (float)insertPt.y, 0);
		GText2DSceneObj obj = new GText2DSceneObj(text, postion,
				(float)Math.toDegrees(angle), height, horizAlignment, vertAlignment);
		obj.SetSingleColor(new GColor(nColor));
		
		return obj;
	}
}

/*
 * Base class for drawing items. It holds the shared header fields (version, sync flag, color,
 * model angle), reads and writes the GCRX header that subclasses extend, and caches the scene
 * object a subclass builds. It also produces the selection overlay: getSnapPointsSceneObj computes
 * the snap, delete and edit-text points and stores them in fields. snapBySnapPoints,
 * snapByDeletePoint and snapByEditTextPoint later test those fields, so they only see points from
 * the latest overlay build. Hooks such as buildSnapPoints, move and updateBySnapPoint do nothing
 * by default, for subclasses to override.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCommon2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GDottedBox2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GImage2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 所有图元的基类
 *
 */
public abstract class GBaseDrawingItem
{
	/**
	 * Byte sizes of the serialized primitive types, used by getDataLength implementations.
	 */
	protected static int BYTE_SIZE = 1;
	protected static int SHORT_SIZE = 2;
	protected static int INT_SIZE = 4;
	protected static int FLOAT_SIZE = 4;
	protected static int DOUBLE_SIZE = 8;

	public final int getType(){
		return pType.getValue();
	}

	protected int nID;
	protected int nColor;

	public static final GVector2d modelCenter = new GVector2d();

	protected GDrawingItemType pType;
	/**
	 * While true, the next getSceneObj call rebuilds the scene object.
	 */
	protected boolean bNeedBuild = true;
	private GBaseSceneObj sceneObj = null;
	protected boolean bCanBeMoved = true;
	protected byte   syncFlag = 0;
	protected float modelAngle = 0.0f;
	/**
	 * baseDataLength is 3*4 + 1 + 4 = 17 bytes: the version, unused index and color ints, the sync
	 * byte and the angle float written by saveToBinStream. readVersion stays 1 until a GCRX load
	 * replaces it.
	 */
	protected int   readVersion = 1, baseDataLength = INT_SIZE * 3 + BYTE_SIZE + FLOAT_SIZE;

	public abstract GBox2d getBoundingBox();

	public abstract int getCurVersion();

	public final void loadFromBinStream(DataInputStream in) throws IOException{
		doLoadFromBinStream(in);
	}

	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info) throws IOException {
		// 返回0表示读取成功，1表示文件版本高于当前版本
		int status = 1;

		// The version comes first. When it exceeds getCurVersion, nothing else is read and 1 is
		// returned, leaving the stream just past the version int.
		readVersion = DataStreamUtils.readInt(in);
		int curVersion = getCurVersion();
		if ( readVersion <= curVersion) {
			// Reading an older record marks the file as upgraded, since saving always writes the
			// current version.
			if ( readVersion < curVersion ) {
				info.isUpgrade = true;
			}
			syncFlag = in.readByte();		// 初始默认值为0即没同步
			DataStreamUtils.readInt(in);			// 未使用的索引
			nColor = DataStreamUtils.readInt(in);
			modelAngle = DataStreamUtils.readFloat(in);
			status = 0;
		}
		return (byte)status;
	}
	protected void saveToBinStream(DataOutputStream out,GCRXSerialInfo info) throws IOException{
		// The field order here must mirror loadFromGCRXBinStream, and the byte count must equal
		// baseDataLength.
		DataStreamUtils.writeInt(out, getCurVersion());
		out.writeByte(syncFlag);
		DataStreamUtils.writeInt(out, -1);		// 未使用的索引
		DataStreamUtils.writeInt(out, nColor);
		DataStreamUtils.writeFloat(out, modelAngle);
	}
	/**
	 * Reads a different record layout from the GCRX header: an ID, three skipped ints, the color,
	 * a 4-character layer name and further skipped property values. Only nID and nColor are kept.
	 */
	protected void doLoadFromBinStream(DataInputStream in) throws IOException{
		nID = DataStreamUtils.readInt(in);
		DataStreamUtils.readInt(in);
		DataStreamUtils.readInt(in);
		DataStreamUtils.readInt(in);
		nColor = DataStreamUtils.readInt(in);
		DataStreamUtils.readString(in, 4);	// layer
		DataStreamUtils.readInt(in);		// property.lineStyleIndex
		DataStreamUtils.readInt(in);		// property.colorIndex
		DataStreamUtils.readDouble(in);	// thickness
	}

	/**
	 * Drops the cached scene object; the next getSceneObj builds it again.
	 */
	public void clear() {
		sceneObj = null;
		bNeedBuild = true;
	}

	protected GBaseSceneObj buildSceneObj()
	{
		return null;
	};

	public final GBaseSceneObj getSceneObj()
	{
		// Builds at most once between calls to clear, and tags the result with this item so the
		// scene object refers back to it. A null build result is also cached until clear is
		// called.
		if (bNeedBuild)
		{
			sceneObj = buildSceneObj();
			if(sceneObj!=null){
				sceneObj.tag = this;
			}
			bNeedBuild = false;
		}
		return sceneObj;
	}

	/**
	 * 判断图元包围盒是否与给定框相交
	 *
	 * @param box
	 * @param scale
	 * @return
	 */
	public boolean canSnapedByBox(GBox2d box, float scale)
	{
		boolean bSnap = false;
		GBox2d thisBox = getBoundingBox();
		// Returns false when either box is null.
		if (thisBox != null && box != null)
		{
			bSnap = thisBox.intersects(box);
		}
		return bSnap;
	}
	public double getItemSize()
	{
		double dSize = 0;
		GBox2d thisBox = getBoundingBox();
		if (thisBox != null)
		{
			// Width plus height of the bounding box: a 3 by 4 box gives 7, and an item without a
			// box reports 0.
			dSize = thisBox.getMax().x - thisBox.min.x + thisBox.max.y - thisBox.min.y;
		}
		return dSize;
	}

	/**
	 * 设置颜色，注意不会刷新
	 *
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 */
	public void setColor(float r, float g, float b, float a) {
		byte[] buffer = new byte[4];
		ByteBuffer niobuffer = ByteBuffer.wrap(buffer);
		// Each component in 0..1 becomes one byte, and reading little-endian puts r in the lowest
		// byte. Example: (1,0,0,1) gives bytes FF 00 00 FF, which is 0xFF0000FF.
		buffer[0] = (byte) (r * 255);
		buffer[1] = (byte) (g * 255);
		buffer[2] = (byte) (b * 255);
		buffer[3] = (byte) (a * 255);

		niobuffer.order(ByteOrder.LITTLE_ENDIAN);
		nColor = niobuffer.getInt();
	}

	public void setColor(int value) {
		this.nColor = value;
	}

	/**
	 * Snap marker edge length in pixels; multiplying by viewScale gives model units.
	 */
	public int snapPointSize = GScreenAdapter.instance().dip2px(16f); //pix
	public int boxOffset = GScreenAdapter.instance().dip2px(10f);  // 图元包围盒到虚线框的偏移距离
	protected GVector2d[] snapPoints;
	protected GVector2d deletePoint;
	protected GVector2d editTextPoint;

	/**
	 * 得到下虚线框
	 *
	 * @param viewScale
	 * @return
	 */
	protected GBox2d getDottedBox(float viewScale)
	{
		GBox2d box =new GBox2d( getBoundingBox());
		// Inflates by boxOffset pixels scaled to model units, passing the model angle along.
		box.inflate(boxOffset * viewScale, modelAngle);
		return box;
	}

	public GBaseSceneObj getSnapPointsSceneObj(float viewScale) {
		GCompositeSceneObj objs = new GCompositeSceneObj();

		// 增加捕捉点
		snapPoints = buildSnapPoints(viewScale);
		// 用虚线框包围整个物体
		GBox2d box = getDottedBox(viewScale);
		GDottedBox2DSceneObj boxSceneObj = new GDottedBox2DSceneObj(box, 1, new GColor(1.0f,1.0f,1.0f,1.0f));
		objs.AddSceneObj(boxSceneObj);

		if (snapPoints != null) {
			for (int i = 0; i < snapPoints.length; i++) {
				GBaseSceneObj snapPointSceneObj = buildOneSnapPointSceneObj(snapPoints[i], i, viewScale);
				objs.AddSceneObj(snapPointSceneObj);
			}
		}

		// 如果可以删除添加删除按钮
		deletePoint = getDeletePoint(viewScale);
		if (deletePoint != null) {
			GBaseSceneObj scjObj = buildDeletePointSceneObj(deletePoint, viewScale);
			if (scjObj != null) {
				objs.AddSceneObj(scjObj);
			}
		}

		// 如果可以编辑添加编辑按钮
		editTextPoint = getEditTextPoint(viewScale);
		if (editTextPoint != null) {
			GBaseSceneObj scjObj = buildEditTextPointSceneObj(editTextPoint, viewScale);
			if (scjObj != null) {
				objs.AddSceneObj(scjObj);
			}
		}

		return objs;
	}

	protected GVector2d[] buildSnapPoints(float viewScale) {
		return null;
	}

	protected GBaseSceneObj buildOneSnapPointSceneObj(GVector2d position, int index, float viewScale) {
		GCompositeSceneObj markerObj = new GCompositeSceneObj();
		// Half the marker edge. With snapPointSize 40 and viewScale 0.5, l is 10 and the square is
		// 20 units wide around position.
		final double l = snapPointSize * 0.5 * viewScale;
		GVector2d [] pointAry = new GVector2d[] {
				new GVector2d(position.x - l, position.y - l) ,
				new GVector2d(position.x - l, position.y + l) ,
				new GVector2d(position.x + l, position.y + l) ,
				new GVector2d(position.x + l, position.y - l) };
		GCommon2DSceneObj childObj;
		for (int i = 0; i < pointAry.length; i++) {
			// The last edge closes the square back to the first corner.
			if (i == pointAry.length - 1) {
				childObj = new GLine2DSceneObj(new GLine2d(pointAry[i], pointAry[0]));
			} else {
				childObj = new GLine2DSceneObj(new GLine2d(pointAry[i], pointAry[i+1]));
			}
			((GLine2DSceneObj)childObj).setLineWidth(1);
			childObj.SetSingleColor(new GColor(1.0f,1.0f,1.0f,1.0f));
			markerObj.AddSceneObj(childObj);
		}

		return markerObj;
	}

	protected GVector2d getDeletePoint(float viewScale) {
		GBox2d box = this.getBoundingBox();
		GVector2d vector2d = null;
		if (box != null) {
			// Pushes the delete button four box offsets out, beyond the dotted box, and places it
			// at the box's max corner.
			box.inflate(boxOffset * 4 * viewScale, modelAngle);
			vector2d = new GVector2d(box.max);
		}
		return vector2d;
	}

	protected GVector2d getEditTextPoint(float viewScale) {
		return null;
	}

	protected GBaseSceneObj buildDeletePointSceneObj(GVector2d position, float viewScale) {
		// Both buttons are 24 by 24 images placed at the given point.
		return new GImage2DSceneObj(3, position, 24, 24);
	}

	protected GBaseSceneObj buildEditTextPointSceneObj(GVector2d position, float viewScale) {
		return new GImage2DSceneObj(4, position, 24, 24);
	}

	// 通过捕捉点
	public final int snapBySnapPoints(GBox2d box) {
		// Returns the index of the first stored snap point inside box, or -1 when none is inside
		// or no overlay has been built.
		if (snapPoints != null) {
			for (int i = 0; i < snapPoints.length; i++) {
				if (box.containsPoint(snapPoints[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	// 通过删除点
	public final boolean snapByDeletePoint(GBox2d box) {
		return (deletePoint != null && box.containsPoint(deletePoint));
	}

	// 通过编辑点
	public final boolean snapByEditTextPoint(GBox2d box) {
		return (editTextPoint != null && box.containsPoint(editTextPoint));
	}

	// 是否打开捕捉点
	protected boolean bOpenSnapPoint = false;
	public final boolean isOpenSnapPoint() {
		return bOpenSnapPoint;
	}

	public void updateBySnapPoint(float viewScale, int indexBeingMoved,
			GVector2d newSnapPoint) {
	}

	public void move(GVector2d offset) {
	}

	public int getSnapPriority() {
		return 0;
	}

	public final int compareVersion(String a, String b) {
		// Compares dot-separated numeric parts in order. When all shared parts tie, the string
		// with more parts is greater, so "1.2.0" beats "1.2". A non-numeric part makes
		// Integer.valueOf throw NumberFormatException.
		int rVal[] = { 1, -1, 0 };
		int partionSize;
		String spliter = "\\.";
		String [] versionA = a.split(spliter);
		String [] versionB = b.split(spliter);
		int iA = versionA.length;
		int iB = versionB.length;

		partionSize = Math.min(iA, iB);
		for (int i = 0; i < partionSize; i++) {
			int nA = Integer.valueOf(versionA[i]);
			int nB = Integer.valueOf(versionB[i]);

			if (nA > nB)
				return rVal[0];
			if (nA < nB)
				return rVal[1];
		}
		return iA > partionSize ? rVal[0] : iB > partionSize ? rVal[1] : rVal[2];
	}

	public void setAttachText(String text) {
	}

	public String getAttachText() {
		return "";
	}

	public GVector2d getWorldPointOnItemBySnapPoint(int indexSnapPoint) {
		return null;
	}

	protected GVector2d newItemPoint;
	public final void setNewItemPoint(GVector2d inPoint) {
		// Allocates the point on first use, then overwrites that same object on later calls.
		if (newItemPoint==null)
		{
			newItemPoint = new GVector2d(inPoint);
		}else
		{
			newItemPoint.set(inPoint);
		}
	}

	public void updateByNewItemPoint(int indexSnapPoint) {
	}

	public final boolean CanBeMoved() {
		return bCanBeMoved;
	}

	public final void setModelAngle(float angle) {
		modelAngle = angle;
	}

	public void setSynchronized() {
		// Any nonzero flag counts as synchronized; the flag is saved in the GCRX header.
		syncFlag = 1;
	}

	public boolean isSynchronized() {
		return (syncFlag != 0);
	}

	public abstract int getDataLength();
};

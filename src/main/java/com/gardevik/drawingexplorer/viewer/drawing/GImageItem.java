/*
 * Image item placed by its centre position and a width and height in dip, carrying a list of
 * attachment file names. It loads either through doLoadFromBinStream, which uses the shared
 * modelCenter, or through loadFromGCRXBinStream, which uses the centre in serialInfo. In both
 * cases the stored position is relative to that centre, and saveToBinStream adds the centre back.
 * getDataLength counts the same fields, in the same order, that saveToBinStream writes. Snap tests
 * and the snap frame turn the dip size into pixels through GScreenAdapter.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GDottedBox2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GImage2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 认领的图片对应的图元
 */
public class GImageItem extends GBaseDrawingItem {
	/**
	 * Read and written as a single byte and passed unchanged to GImage2DSceneObj when the scene
	 * object is built.
	 */
	private int imageType;
	/**
	 * Centre of the image, held relative to the model centre after loading.
	 */
	private GVector2d position;
	/**
	 * Width and height are in dip; every size calculation in this class passes them through dip2px
	 * first.
	 */
	private int width;
	private int height;
	private List<String> attachments;

	public GImageItem() {
		super();
		position = new GVector2d();
		attachments = new LinkedList<String>();
		this.pType = GDrawingItemType.ditImage;
	}

	public GImageItem(int imageType) {
		this();
		this.imageType = imageType;
	}

	public int getImageType() {
		return imageType;
	}

	/**
	 * 设置图片中心点的坐标
	 * 
	 * @param pos
	 *            -图片中心点的坐标
	 */
	public final void setPostion(GVector2d pos) {
		this.position.set(pos);
	}

	/**
	 * 设置图片的宽高
	 * 
	 * @param width
	 * @param height
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * 添加图片的附件
	 * 
	 * @param filename
	 *            -附件文件名
	 */
	public final void addAttachment(String filename) {
		attachments.add(filename);
	}

	/**
	 * 删除某个附件
	 * 
	 * @param index
	 *            -附件在附件列表中的index
	 */
	public final void deleteAttachment(int index) {
		// List.remove(int) throws IndexOutOfBoundsException for an index outside the list.
		attachments.remove(index);
	}

	/**
	 * 获取图片的所有附件信息
	 * 
	 * @return
	 */
	public List<String> getAttachmentList() {
		// The live list is returned, so changes made by the caller are what saveToBinStream later
		// writes.
		return attachments;
	}

	@Override
	public GBox2d getBoundingBox() {
		// No box is reported here; canSnapedByBox builds its own box from the position and the
		// pixel size.
		return null;
	}

	@Override
	protected GBaseSceneObj buildSceneObj() {
		GImage2DSceneObj imageObj = new GImage2DSceneObj(this.imageType,
				position, width, height);
		return imageObj;
	}

	@Override
	public boolean canSnapedByBox(GBox2d box, float offsetSize) {
		GBox2d itemBox = new GBox2d();
		float pixelWidth = GScreenAdapter.instance().dip2px(width);
		float pixelHeight = GScreenAdapter.instance().dip2px(height);
		// The box is centred on position with half-sizes of 0.5 × pixel size × offsetSize. If
		// dip2px gives 200 for the width and offsetSize is 0.5, x runs from position.x − 50 to
		// position.x + 50.
		itemBox.min.set(position.x - 0.5 * pixelWidth * offsetSize, position.y - 0.5 * pixelHeight * offsetSize);
		itemBox.max.set(position.x + 0.5 * pixelWidth * offsetSize, position.y + 0.5 * pixelHeight * offsetSize);
		// itemBox is always non-null at this point, so the result is false only when box is null
		// or the two boxes don't intersect.
		return itemBox != null && box != null ? itemBox.intersects(box)
				: false;
	}

	@Override
	public GBaseSceneObj getSnapPointsSceneObj(float ratio) {
		GCompositeSceneObj objs = new GCompositeSceneObj();
		// 捕捉矩形框
		GBox2d box = getWorldBox(ratio);
		// The first inflate gives the dotted snap frame, drawn 1 wide in opaque white.
		box.inflate(this.boxOffset * ratio, modelAngle);
		GDottedBox2DSceneObj boxSceneObj = new GDottedBox2DSceneObj(box, 1,
				new GColor(1.0f, 1.0f, 1.0f, 1.0f));
		objs.AddSceneObj(boxSceneObj);
		// This inflate acts on the box that is already inflated, so the delete point ends up at
		// the max corner outside the dotted frame. It is kept in the inherited deletePoint field.
		box.inflate(this.boxOffset * 2 * ratio, modelAngle);
		deletePoint = new GVector2d(box.max);
		GBaseSceneObj sceneObj = buildDeletePointSceneObj(deletePoint, ratio);
		objs.AddSceneObj(sceneObj);
		return objs;
	}

	private GBox2d getWorldBox(float ratio) {
		// World size is the pixel size of the dip width or height times ratio.
		double wWorldPicWidth = (double) GScreenAdapter.instance().dip2px(this.width) * ratio;
		double wWorldPicHeight = (double) GScreenAdapter.instance().dip2px(this.height) * ratio;
		return new GBox2d(this.position, wWorldPicWidth, wWorldPicHeight);
	}

	@Override
	protected void doLoadFromBinStream(DataInputStream sin) throws IOException {
		super.doLoadFromBinStream(sin);
		imageType = sin.readByte();
		double x, y;
		x = DataStreamUtils.readDouble(sin);
		y = DataStreamUtils.readDouble(sin);
		// The shared model centre is subtracted so that position is stored relative to it.
		x -= GImageItem.modelCenter.x;
		y -= GImageItem.modelCenter.y;
		position.set(x, y);
		width = DataStreamUtils.readInt(sin);
		height = DataStreamUtils.readInt(sin);
		// 读取attachments
		short attachMentsCount = DataStreamUtils.readShort(sin);
		// The count is a signed short, so a negative value reads no names; the length width 2
		// matches the 2 used by writeString when saving.
		for (short i = 0; i < attachMentsCount; i++) {
			String fileName = DataStreamUtils.readString(sin, 2);
			attachments.add(fileName);
		}
	}

	@Override
	public byte loadFromGCRXBinStream(DataInputStream sin, GCRXSerialInfo serialInfo) throws IOException {
		byte result = super.loadFromGCRXBinStream(sin, serialInfo);
		// Only a base result of 0 reads this item's fields; any other result is passed back
		// unchanged and the fields stay as they were.
		if (result == 0) {
			imageType = sin.readByte();
			double x, y;
			x = DataStreamUtils.readDouble(sin);
			y = DataStreamUtils.readDouble(sin);
			x -= serialInfo.modelCenterX;
			y -= serialInfo.modelCenterY;
			position.set(x, y);
			width = DataStreamUtils.readInt(sin);
			height = DataStreamUtils.readInt(sin);
			// 读取attachments
			short attachMentsCount = DataStreamUtils.readShort(sin);
			for (short i = 0; i < attachMentsCount; i++) {
				String fileName = DataStreamUtils.readString(sin, 2);
				attachments.add(fileName);
			}
			return 0;
		}
		return result;
	}

	@Override
	protected void saveToBinStream(DataOutputStream dout, GCRXSerialInfo info) throws IOException {
		super.saveToBinStream(dout, info);
		dout.writeByte(imageType);
		// The centre from info is added back, reversing the subtraction made in
		// loadFromGCRXBinStream.
		DataStreamUtils.writeDouble(dout, position.x + info.modelCenterX);
		DataStreamUtils.writeDouble(dout, position.y + info.modelCenterY);
		DataStreamUtils.writeInt(dout, width);
		DataStreamUtils.writeInt(dout, height);
		// 写入attachments
		short attachmentsCount = (short) attachments.size();
		DataStreamUtils.writeShort(dout, attachmentsCount);
		Iterator<String> itor = attachments.iterator();
		while (itor.hasNext()) {
			DataStreamUtils.writeString(dout, itor.next(), 2);
		}
	}

	@Override
	public void move(GVector2d offsetVec) {
		// The sum is assigned back to position, and bNeedBuild marks the scene object to be
		// rebuilt with the new centre.
		position = position.add(offsetVec);
		this.bNeedBuild = true;
	}

	@Override
	public int getSnapPriority() {
		return 3;
	}

	@Override
	public int getDataLength() {
		int dataLength = baseDataLength;
		// One byte for imageType, two doubles for position, two ints for the size and a short for
		// the attachment count. Each name then adds a short plus its bytes.
		dataLength += BYTE_SIZE + DOUBLE_SIZE * 2 + INT_SIZE * 2 + SHORT_SIZE;
		// 统计attachment的长度
		Iterator<String> itor = this.attachments.iterator();
		while (itor.hasNext()) {
			byte[] values = itor.next().getBytes();
			dataLength += SHORT_SIZE + values.length;
		}
		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}
}

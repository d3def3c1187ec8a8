/*
 * Keeps an item of a type this code does not interpret as raw bytes, so it can be written back
 * unchanged. The constructor takes the type code and payload length; loadFromGCRXBinStream fills
 * the byte buffer with exactly that many bytes, and saveToBinStream writes type, length and bytes
 * in that order. The item cannot be moved and has no bounding box.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class GUnknownCommentItem extends GBaseDrawingItem {
	private short itemType;
	private int dataLength;
	private byte[] datas;
	
	public GUnknownCommentItem(short itemType, int dataLength){
		super();
		this.itemType = itemType;
		this.dataLength = dataLength;
		bCanBeMoved = false;
		pType = GDrawingItemType.ditUnknown;
	}

	@Override
	public GBox2d getBoundingBox() {
		return null;
	}

	@Override
	public int getDataLength() {
		return dataLength;
	}

	@Override
	public int getCurVersion() {
		return 1;
	}
	
	@Override
	public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo serialInfo) throws IOException{
		// A negative length is rejected before any bytes are read.
		if (dataLength < 0) {
			throw new IOException("Invalid data length: " + dataLength);
		}
		// Initial capacity is capped at 8192 so a large declared length does not reserve the whole
		// size up front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(dataLength, 8192));
		byte[] chunk = new byte[8192];
		int remaining = dataLength;
		while (remaining > 0) {
			// read may return fewer bytes than asked; the loop continues until all declared bytes
			// are consumed, and an early end of stream raises EOFException.
			int count = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (count < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		datas = buffer.toByteArray();
		return 0;
	}
	
	@Override
	public void saveToBinStream(DataOutputStream out, GCRXSerialInfo serialInfo) throws IOException{
		// The base class's saveToBinStream is not called, so the output is only the type code, the
		// length and the stored bytes.
		DataStreamUtils.writeShort(out, itemType);
		DataStreamUtils.writeInt(out, dataLength);
		out.write(datas);
	}
}

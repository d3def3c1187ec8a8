/*
 * Extends the base field layout with a short code, a mode byte, two short sizes and two alignment
 * bytes, all read in readFields after the base fields.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class StyledElement extends DrawElement {

	protected short code;
	private byte mode;
	private short sizeX = 8;
	private short sizeY = 8;

	private byte alignH = 0;
	private byte alignV = 0;
	

	public void setCode(short code) {
		this.code = code;
	}


	protected void readFields(DataInputStream dataIn, GVector2d origin)
			throws IOException {

		super.readFields(dataIn, origin);

		code = DataStreamUtils.readShort(dataIn);
		mode = dataIn.readByte();
		sizeX = DataStreamUtils.readShort(dataIn);
		sizeY = DataStreamUtils.readShort(dataIn);

		alignH = dataIn.readByte();
		alignV = dataIn.readByte();

	}

	/**
	 * After the base header only code is written; mode, sizes and alignment are not written here,
	 * so they are not in the written record.
	 */
	protected void writeTo(DataOutputStream dataOutParent, LoadContext context)
			throws IOException {

		super.writeTo(dataOutParent, context);

		DataStreamUtils.writeShort(dataOutParent, code);

	}

}

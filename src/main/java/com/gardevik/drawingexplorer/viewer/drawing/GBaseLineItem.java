/*
 * Adds line attributes to drawing items. doLoadFromBinStream reads the width, style, and start and
 * end mark sizes and styles after the base fields. saveToBinStream appends only the width, as a
 * short, after the GCRX header.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//////////////////////////////////////////////////////////////////////////
//GCRX 图形基类图元
//////////////////////////////////////////////////////////////////////////
public abstract class GBaseLineItem extends GBaseDrawingItem
{
	protected short lineWidth;
	private byte lineStyle;
	/**
	 * Mark sizes default to 8 and mark styles to 0 until a load overwrites them.
	 */
	private short startMarkSize = 8, endMarkSize = 8;
	private byte startMarkStyle = 0, endMarkStyle = 0;

	public void setLineWidth(short lineWidth) {
		this.lineWidth = lineWidth;
	}

	protected void doLoadFromBinStream(DataInputStream in) throws IOException{
		super.doLoadFromBinStream(in);
		lineWidth = DataStreamUtils.readShort(in);
		lineStyle = in.readByte();
		startMarkSize = DataStreamUtils.readShort(in);
		endMarkSize = DataStreamUtils.readShort(in);
		startMarkStyle = in.readByte();
		endMarkStyle = in.readByte();
	}

	protected void saveToBinStream(DataOutputStream out,
			GCRXSerialInfo info) throws IOException {
		super.saveToBinStream(out, info);
		DataStreamUtils.writeShort(out, lineWidth);
	}
};

/*
 * Carries per-file state for GCRX loading and saving, shared by every item read or written.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

/**
 * GCRX 文件序列化信息。
 * modelCenterX/modelCenterY 为图纸坐标的平移量，加载时减去，保存时加回。
 *
 */
public class GCRXSerialInfo
{
	public int formatVersion;
	public double modelCenterX;
	public double modelCenterY;
	
	public boolean isUpgrade = false;
}

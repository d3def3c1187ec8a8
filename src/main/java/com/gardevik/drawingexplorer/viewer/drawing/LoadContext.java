/*
 * Carries load state: a version, a millimetre flag, and the origin that elements subtract from
 * stored coordinates.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

/**
 *  图纸数据加载上下文信息
 */
public class LoadContext
{
	public int version;
	
	public boolean inMillimeters = false;
	
	public double originX;
	
	public double originY;
}

/*
 * Mutable point with an int type code and float coordinates, all zero at construction.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GFeaturePoint {
	// 特征点类型
	public int type;
	public float x, y;

	public GFeaturePoint() {
		type = 0;
		x = y = 0.0f;
	}
}

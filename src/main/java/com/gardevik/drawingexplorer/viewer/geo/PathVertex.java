/*
 * Holds one path point with its segment kind and arc bulge.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class PathVertex {
	public byte kind;
	public GVector2d point;
	public double bulge;
	
	public PathVertex() {
		point = new GVector2d();
		bulge = 0;
	}
		
}

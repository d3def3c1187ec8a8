/*
 * One polyline vertex: its point, a type code for the segment leaving it (0 for straight), and an
 * arc radius.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GVertex2d
{
	public GVector2d point = new GVector2d();
	public byte type;
	public double radius = 0;
}

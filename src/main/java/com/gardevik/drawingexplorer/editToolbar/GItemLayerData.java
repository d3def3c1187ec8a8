/*
 * Holds a layer ID, defaulting to -1, a tag and a list of GVector2d points that addPoint appends
 * in call order.
 */
package com.gardevik.drawingexplorer.editToolbar;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;

public class GItemLayerData {
	public int layerID;
	public long tag;
	public ArrayList pointArray; // <GVector2d>
	
	public GItemLayerData(){
		layerID = -1;
		pointArray = new ArrayList();
	}
	public void addPoint(double x, double y){
		GVector2d pt = new GVector2d(x,y);
		pointArray.add(pt);
	}
}

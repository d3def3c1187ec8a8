/*
 * Holds one saved camera position, its name and the manager that owns it.
 */
package com.gardevik.drawingexplorer.editToolbar;

public class Viewpoint {
	public String name;
	public float posX;
	public float posY;
	public float width;
	public float rotateAngle;
	final ViewpointManager owner;
	
	public Viewpoint(ViewpointManager owner) {
		this.owner = owner;
	}
}

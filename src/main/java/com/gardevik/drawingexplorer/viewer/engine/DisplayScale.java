/*
 * Process-wide singleton that holds the display density and turns dp lengths into whole pixels.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public final class DisplayScale {
	private static final DisplayScale instance;
	
	static {
		instance = new DisplayScale();
	}
	
	public float density;
	
	private DisplayScale() {}
	
	public static DisplayScale getInstance() {
		return instance;
	}
	
	public int dpToPx(float dp) {
		// Rounds to the nearest pixel. It gives 0 while density is unset.
		return (int) (density * dp + 0.5f);
	}
}

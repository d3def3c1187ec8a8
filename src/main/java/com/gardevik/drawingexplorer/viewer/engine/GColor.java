/*
 * Holds an RGBA color as floats in 0..1; the int constructor reads red from the lowest byte and
 * alpha from the highest.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GColor {
	public float R;
	public float G;
	public float B;
	public float A;

	public GColor(float r, float g, float b, float a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	public GColor(int color) {
		A = ((color >>> 24) & 0xff) / 255.0f;
		B = ((color >>> 16) & 0xff) / 255.0f;
		G = ((color >>> 8) & 0xff) / 255.0f;
		R = ((color >>> 0) & 0xff) / 255.0f;
	}

}

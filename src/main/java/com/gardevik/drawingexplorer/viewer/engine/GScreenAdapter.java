package com.gardevik.drawingexplorer.viewer.engine;

/**
 * Converts density-independent sizes to pixels for the views that size themselves in dp. The
 * screen density is the one DisplayScale holds, so both give the same pixels.
 */
public final class GScreenAdapter {
	private static final GScreenAdapter instance = new GScreenAdapter();

	private GScreenAdapter() {
	}

	public static GScreenAdapter instance() {
		return instance;
	}

	public int dip2px(float dp) {
		return DisplayScale.getInstance().dpToPx(dp);
	}
}

/*
 * Adds a metric flag and an in-place rebuild, in which refresh clears the existing render group
 * and refills it through the subclass's buildShapes.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;

public abstract class DisplayElement extends DrawElement {

	protected boolean metric = false;

	protected abstract void buildShapes(ElementGroup group);

	public final void setMetric(boolean metric) {
		this.metric = metric;
	}

	/**
	 * Changing metric alone leaves the drawn labels unchanged until this runs, and nothing happens
	 * before a render node exists.
	 */
	public final void refresh() {
		if (renderNode != null) {
			ElementGroup group = (ElementGroup) renderNode;
			group.clear();
			buildShapes(group);
		}
	}
}

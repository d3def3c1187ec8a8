/*
 * Hands out project ids from a list of recycle bin items one at a time; size is fixed when the
 * iterator is built.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.util.List;

class RestoreIterator {
	private int index;
	private int size;
	final RecycleBinDialog dialog;
	final List projects;

	public RestoreIterator(RecycleBinDialog dialog, List list) {
		this.dialog = dialog;
		projects = list;
		index = 0;
		size = projects.size();
	}

	public boolean isFinished() {
		return index >= size;
	}

	public String nextName() {
		// Call this only while isFinished is false, or get throws.
		return ((RecycleBinProjectItem)projects.get(index++)).projectId;
	}
}

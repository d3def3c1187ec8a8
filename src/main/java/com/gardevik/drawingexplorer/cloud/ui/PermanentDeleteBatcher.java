/*
 * Hands out the project ids of a list of recycle bin items in order, in comma-joined groups; size
 * is fixed when the batcher is built.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.util.List;

class PermanentDeleteBatcher {
	private int index;
	private int size;
	final RecycleBinDialog dialog;
	final List projects;

	public PermanentDeleteBatcher(RecycleBinDialog dialog, List list) {
		this.dialog = dialog;
		projects = list;
		index = 0;
		size = projects.size();
	}

	public boolean isFinished() {
		return index >= size;
	}

	// Joins up to 10 project ids with commas, starting at the current position
	public String nextBatch() {
		String names = "";
		int i = 0;
		while(i < 10) {
			// Calling this with index already at size throws from get. With 12 items, the first
			// call returns ten ids joined by nine commas and the second call returns two.
			names = names.concat(((RecycleBinProjectItem)projects.get(index++)).projectId);
			i++;
			if(index >= size) {
				break;
			}
			if(i < 10) {
				names = names.concat(",");
			}
		}
		return names;
	}
}

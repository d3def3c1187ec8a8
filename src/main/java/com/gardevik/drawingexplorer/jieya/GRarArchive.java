/*
 * Wraps native code for the archive at a path. getFileHeaders casts each element of the native
 * Object array to GRarFileHeader, and compress passes the archive name and a destination directory
 * to doCompression, which UnzipThread uses to extract.
 */
package com.gardevik.drawingexplorer.jieya;

import java.util.ArrayList;
import java.util.List;

public class GRarArchive {
	private String name;

	public GRarArchive(String name) {
		this.name = name;
	}

	public List getFileHeaders() {
		Object[] list = listFileInfos(name);
		int count = list.length;
		List result = new ArrayList();
		for (int i = 0; i < count; i++) {
			result.add((GRarFileHeader) list[i]);
		}
		return result;
	}

	public boolean compress(String outputPath) {
		return doCompression(name, outputPath);
	}

	public synchronized native boolean doCompression(String srcName, String destDir);

	public synchronized native Object[] listFileInfos(String srcName);
}

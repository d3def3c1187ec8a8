package com.gardevik.drawingexplorer.fileuploader.support;

import java.io.File;
import java.util.Locale;

/**
 * Decides which files the web server compresses: text files, which shrink well. Drawings,
 * images and archives are sent as they are.
 */
public class GzipFilter {

	private static final String[] TEXT_EXTENSIONS = {
			"html", "htm", "css", "js", "txt", "xml", "json", "svg" };

	public static boolean isGzipFile(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ext = name.substring(dot + 1);
		for (String textExt : TEXT_EXTENSIONS) {
			if (textExt.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}

package com.gardevik.drawingexplorer.fileuploader.support;

import java.io.File;
import java.net.URLConnection;

/**
 * Content types of the files the web server sends.
 */
public class MIME {

	/**
	 * The content type for the file's name, e.g. "text/html" for "index.html"; null when the
	 * extension is unknown.
	 */
	public static String getFromFile(File file) {
		return URLConnection.guessContentTypeFromName(file.getName());
	}
}

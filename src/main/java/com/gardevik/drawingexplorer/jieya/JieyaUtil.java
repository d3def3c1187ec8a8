/*
 * Holds lowercase file-extension suffixes, each with its leading dot, which the archive readers
 * compare against lowercased entry names using endsWith.
 */
package com.gardevik.drawingexplorer.jieya;

public class JieyaUtil {
	
	public static final String ZIP = ".zip";
	public static final String DWG = ".dwg";
	public static final String DXF = ".dxf";
	public static final String RAR = ".rar";
	
}

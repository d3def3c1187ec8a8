/*
 * Lists the drawings in a zip with zip4j and reports which filename charset it used. listDrawings
 * calls detectCharset, appends the result to the caller's StringBuffer and reads headers with it;
 * JieYaActivity keeps that charset for UnzipThread. Each call replaces the static drawings list
 * and returns it. On a ZipException, the list holds the items gathered so far.
 */
package com.gardevik.drawingexplorer.jieya;

import com.gardevik.drawingexplorer.fileManager.SortableFileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipDrawingLister {

	private static ArrayList drawings;
	private static ZipDrawingLister instance = new ZipDrawingLister();
	
	public static ZipDrawingLister getInstance() {
		return instance;
	}
	
	/**
	 * Starts from GBK and switches to UTF-8 only if the first non-directory entry carries the
	 * UTF-8 name flag; the loop breaks after that one entry. No entries, only directories, or an
	 * error all leave GBK.
	 */
	private String detectCharset(String filepath) {
		String charset = "GBK";
		try {
			ZipFile zip = new ZipFile(filepath);
			zip.setFileNameCharset(charset);
			List list = zip.getFileHeaders();
			if (list.size() <= 0) {
				return charset;
			}

			for (int i = 0; i < list.size(); i++) {
				FileHeader header = (FileHeader) list.get(i);
				if (header.isDirectory()) {
					continue;
				}
				boolean isUtf8 = header.isFileNameUTF8Encoded();
				if (isUtf8) {
					charset = "UTF-8";
				}
				break;
			}			
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return charset;
	}
	
	public ArrayList listDrawings(String filepath, StringBuffer csName) {
		drawings = new ArrayList();
				
		try {
			ZipFile zip = new ZipFile(filepath);
			String charset = detectCharset(filepath);			
			csName.append(charset);
			zip.setFileNameCharset(charset);

			List list = zip.getFileHeaders();
			for (int i = 0; i < list.size(); i++) {
				SortableFileItem item = new SortableFileItem();
				Map headers = new HashMap();

				FileHeader header = (FileHeader) list.get(i);
				String fileName = header.getFileName();
				item.setModifiedTime(header.getUncompressedSize());
				item.setPath(fileName);
				item.setType(header.getLastModFileTime());
				// A directory name ends in a slash, which is cut before taking the last part, e.g.
				// "a/b/" gives "b". Directories get level 1 but are never added to the result.
				if (header.isDirectory()) {
					String str = fileName.substring(0, fileName.length() - 1);
					item.setLevel(1);
					item.setName(str.split("/")[str.split("/").length - 1]);
				} else {
					item.setLevel(0);
					// Keeps only .dwg and .dxf names, in any letter case; a name without a slash
					// is used whole.
					if (fileName.toLowerCase().endsWith(".dwg") || fileName.toLowerCase().endsWith(".dxf")) {

						if (fileName.split("/").length - 1 == 0) {
							item.setName(fileName);
						} else {
							item.setName(fileName.split("/")[fileName.split("/").length - 1]);
						}
						drawings.add(item);
					}
				}

			}
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return drawings;
	}
}

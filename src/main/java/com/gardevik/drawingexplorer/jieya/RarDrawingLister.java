/*
 * Turns archive entry headers into SortableFileItem rows, keeping only non-directory entries whose
 * names FileUtils.isDrawingName accepts. The path overload reads headers through GRarArchive's
 * native code, and the list overload also serves 7z headers. Each call replaces the static
 * drawings list and returns it.
 */
package com.gardevik.drawingexplorer.jieya;

import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.fileManager.SortableFileItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RarDrawingLister {

	public static RarDrawingLister instance = new RarDrawingLister();
	private static ArrayList drawings;

	public static RarDrawingLister getInstance() {
		return instance;
	}
	
	public ArrayList listDrawings(String filePath) {
		
		GRarArchive archive = new GRarArchive(filePath);
		List infos = archive.getFileHeaders();
		return listDrawings(infos);
	}

	/**
	 * Lists the drawings among GRarFileHeader entries, a rar's or a 7z's
	 * (SevenZipExtract.listFileHeaders).
	 */
	public ArrayList listDrawings(List infos) {
		drawings = new ArrayList();
		Iterator it = infos.iterator();
		while (it.hasNext()) {
			GRarFileHeader header = (GRarFileHeader) it.next();
			if (!header.isDirectory) {
				String fileName = header.filename;
				if (FileUtils.isDrawingName(fileName)) {
					SortableFileItem drawingItem = new SortableFileItem();
					drawingItem.setLevel(0);
					drawingItem.setPath(fileName);
					// The entry size goes in the modified-time slot, as ZipDrawingLister also
					// does.
					drawingItem.setModifiedTime(header.filesize);
					
					// The name is the part after the last slash, e.g. "docs/a.dwg" gives "a.dwg",
					// while the path keeps the full entry name.
					int pos = fileName.lastIndexOf("/");
					if (pos != -1) {
						fileName = fileName.substring(pos + 1);
					}
					drawingItem.setName(fileName);
					drawings.add(drawingItem);
				}
			}
		}
		return drawings;
	}

}

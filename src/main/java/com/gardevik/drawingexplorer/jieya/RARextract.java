/*
 * Reads RAR archives through the unrar library to find AutoCAD drawing entries, whose names end in
 * .dwg or .dxf in any letter case. isExistFile stops at the first such file. getRarList collects
 * every such file as a BaseFileRarItem carrying its full path, display name and uncompressed size.
 * Both methods close the archive in finally and fall back to an empty result when reading fails.
 */
package com.gardevik.drawingexplorer.jieya;

import com.gardevik.drawingexplorer.fileManager.BaseFileRarItem;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RARextract {
	public static RARextract rarIsExistDwgUtil = new RARextract();

	public static RARextract instance() {
		return rarIsExistDwgUtil;
	}

	/**
	 * Returns false when the archive cannot be opened or read, or holds no matching file; the
	 * local list shadows the static field of the same name.
	 */
	public Boolean isExistFile(String srcPath) {
		Boolean isExist = false;

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		File srcFile = new File(srcPath);
		Archive rarfile = null;
		try {
			rarfile = new Archive(srcFile);
			FileHeader entry = null;
			while ((entry = rarfile.nextFileHeader()) != null) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				String entryName = null;

				// Unicode headers carry a separate wide file name, which is used instead of the
				// plain name string.
				if (entry.isUnicode()) {
					entryName = entry.getFileNameW().trim();
				} else {
					entryName = entry.getFileNameString().trim();
				}
				// Backslash separators become "/", so the later suffix and path handling sees one
				// separator style.
				entryName = entryName.replaceAll("\\\\", "/");
				if (!entry.isDirectory()) {
					if (entryName.toLowerCase().endsWith(JieyaUtil.DWG) || entryName.toLowerCase().endsWith(JieyaUtil.DXF)) {
						listItem.put("entryName", entryName);
					} else {
						continue;
					}
					listItems.add(listItem);
					// One match is enough, so scanning stops here.
					break;
				}
			}

			if (listItems.size() > 0) {
				isExist = true;
			}
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rarfile != null) {
				try {
					rarfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isExist;
	}

	/**
	 * Shared by all callers and replaced with a new list at the start of every getRarList call.
	 */
	private static ArrayList<BaseFileRarItem> listItems;

	public ArrayList<BaseFileRarItem> getRarList(String srcPath) {

		listItems = new ArrayList<BaseFileRarItem>();
		File srcFile = new File(srcPath);
		Archive rarfile = null;
		try {
			rarfile = new Archive(srcFile);
			// 获取文件头进行遍历
			FileHeader entry = null;
			while ((entry = rarfile.nextFileHeader()) != null) {
				BaseFileRarItem br = new BaseFileRarItem();
				String entryName = null;
				if (entry.isUnicode()) {
					entryName = entry.getFileNameW().trim();
				} else {
					entryName = entry.getFileNameString().trim();
				}
				entryName = entryName.replaceAll("\\\\", "/");
				// Directory entries are skipped, so the result lists drawing files only.
				if (!entry.isDirectory()) {
					if (entryName.toLowerCase().endsWith(JieyaUtil.DWG) || entryName.toLowerCase().endsWith(JieyaUtil.DXF)) {
						br.setIsFile(0);
						br.setFullPath(entryName);
						br.setFilesize(entry.getUnpSize());
						// The display text is the last path segment: "plans/a.dwg" splits into 2
						// parts and shows "a.dwg", while a name with no "/" is shown as it is.
						if (entryName.split("/").length - 1 == 0) {
							br.setDisplayText(entryName);
						} else {
							br.setDisplayText(entryName.split("/")[entryName.split("/").length - 1]);
						}
					} else {
						continue;
					}
					listItems.add(br);
				}
			}
		} catch (RarException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rarfile != null) {
				try {
					rarfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return listItems;
	}
}

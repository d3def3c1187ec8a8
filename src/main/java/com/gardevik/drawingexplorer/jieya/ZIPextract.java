/*
 * Reads ZIP archives through zip4j to find .dwg or .dxf entries. isExistFile checks for at least
 * one such file and always decodes names as GBK. getZipListFor4j lists the matching files as
 * BaseFileRarItem objects with size, full path, modification time and display name. Before
 * building that list it picks the name charset with getFilenameCharset and reports that choice
 * back through the caller's StringBuffer.
 */
package com.gardevik.drawingexplorer.jieya;

import com.gardevik.drawingexplorer.fileManager.BaseFileRarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZIPextract {
	private static ZIPextract zipIsExistDwgUtil = new ZIPextract();

	public static ZIPextract instance() {
		return zipIsExistDwgUtil;
	}

	/**
	 * Returns false when the archive cannot be opened or its headers cannot be read, and true as
	 * soon as one matching non-directory entry is found.
	 */
	public Boolean isExistFile(String path) {
		Boolean isExist = false;
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(path);
		} catch (ZipException e1) {
			return isExist;
		}

		try {
			final String charset = "GBK";

			zipFile.setFileNameCharset(charset);
			List fileHeaderList = zipFile.getFileHeaders();
			for (int i = 0; i < fileHeaderList.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				String entryName = fileHeader.getFileName();
				long entryNameSize = fileHeader.getUncompressedSize();
				if (fileHeader.isDirectory()) {
					continue;
				} else {
					listItem.put("entryName", entryName);
					if (entryName.toLowerCase().endsWith(JieyaUtil.DWG) || entryName.toLowerCase().endsWith(JieyaUtil.DXF)) {
					} else {
						continue;
					}
					listItems.add(listItem);
					break;
				}
			}
			if (listItems.size() > 0) {
				isExist = true;
			}

		} catch (ZipException e) {
		}
		return isExist;
	}

	private static ArrayList<BaseFileRarItem> listItems;

	/**
	 * The chosen charset is appended to charsetBuf, so the caller can decode entry names in the
	 * same way later. Failures are only printed, and whatever was collected so far is returned.
	 */
	public ArrayList<BaseFileRarItem> getZipListFor4j(String ZIPfilename, StringBuffer charsetBuf) {
		listItems = new ArrayList<BaseFileRarItem>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(ZIPfilename);
			String charset = getFilenameCharset(ZIPfilename);
			charsetBuf.append(charset);
			zipFile.setFileNameCharset(charset);
			List fileHeaderList = zipFile.getFileHeaders();
			for (int i = 0; i < fileHeaderList.size(); i++) {
				BaseFileRarItem br = new BaseFileRarItem();
				Map<String, Object> listItem = new HashMap<String, Object>();
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				String entryName = fileHeader.getFileName();
				long entryNameSize = fileHeader.getUncompressedSize();
				br.setFilesize(entryNameSize);
				br.setFullPath(entryName);
				br.setModifiedTime(fileHeader.getLastModFileTime());
				if (fileHeader.isDirectory()) {
					// Directory names end in "/", which is removed before splitting, so "dir/sub/"
					// becomes "dir/sub" and its display text is "sub".
					entryName = entryName.substring(0, entryName.length() - 1);
					br.setIsFile(1);
					br.setDisplayText(entryName.split("/")[entryName.split("/").length - 1]);
				} else {
					br.setIsFile(0);
					// Only files whose names end in .dwg or .dxf reach the returned list.
					if (entryName.toLowerCase().endsWith(JieyaUtil.DWG) || entryName.toLowerCase().endsWith(JieyaUtil.DXF)) {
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

		} catch (ZipException e) {
			e.printStackTrace();
		}

		return listItems;
	}

	
	/**
	 * Opens the archive a second time and checks only the first header. UTF-8 is chosen when that
	 * header's UTF-8 flag is set; otherwise, including for an empty archive or after an error, GBK
	 * is kept.
	 */
	private String getFilenameCharset(String path) {
		String charset = "GBK";
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(path);
			zipFile.setFileNameCharset(charset);
			List fileHeaderList = zipFile.getFileHeaders();
			if (fileHeaderList.size() > 0) {
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(0);
				if (fileHeader.isFileNameUTF8Encoded()) {
					charset = "UTF-8";
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		}

		return charset;
	}
}

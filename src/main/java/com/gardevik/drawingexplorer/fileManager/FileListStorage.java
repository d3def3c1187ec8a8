/*
 * Keeps one shared set of lists in memory: favorite directories, favorite files and recently
 * opened files. It saves them all as a single JSON object on disk. readFromFile clears the lists,
 * remembers the path and refills the lists from that file. saveToFile writes to that remembered
 * path, so readFromFile must run before it. Callers get the live lists through the getters and
 * change them directly, while addRecentOpenedFile keeps the recent list newest-first and capped at
 * 20.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.os.Environment;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileListStorage {
	//singleton
	private static final FileListStorage storage = new FileListStorage();
	private FileListStorage(){
		dirFavorites = new LinkedList<String>();
		fileFavorites = new LinkedList<String>();
		recentOpenedFiles = new LinkedList<String>();
	}
	
	public static FileListStorage instance() {
		return storage;
	}

	/**
	 * addQQFolderToFavourites treats any directory favorite ending with this name as already
	 * present.
	 */
	public final String QQFolderName = "QQfile_recv";
	
	private final String DIR_FAVORITES_TAG = "DirFavorites";
	private final String FILE_FAVORITES_TAG = "FileFavorites";
	private final String RECENTOPENED_TAG = "RecentOpened";
	
	private final String VERSION_TAG = "Version";
	private final String FILES_TAG = "Files";
	private final String FILENAME_TAG = "FileName";
	
	/**
	 * Written under "Version" by saveToFile; readFromFile never checks it.
	 */
	private final int Version = 1;
	private final int recentOpenedMaxSize = 20;
	
	//save favorites
	private List<String> dirFavorites;
	private List<String> fileFavorites;
	private List<String> recentOpenedFiles;
	
	/**
	 * No method here reads or sets this flag except its accessors, so callers own its meaning.
	 */
	private boolean isFavoritesChanged = false;
	/**
	 * Returns the live list rather than a copy; caller edits are exactly what saveToFile writes.
	 */
	public List<String> getDirFavorites() {
		return dirFavorites;
	}
	
	public List<String> getFileFavorites() {
		return fileFavorites;
	}
	
	public boolean getFavoritesChanged() {
		return isFavoritesChanged;
	}
	
	public void setFavoritesChanged(boolean changed) {
		isFavoritesChanged = changed;
	}
	
	public List<String> getRecentOpenedFiles() {
		return recentOpenedFiles;
	}
	
	/**
	 * Moves or inserts the file at the front, matching paths case-insensitively. Example: [a, b,
	 * c] plus "B" removes b at index 1 and inserts "B" first, giving [B, a, c] with the new
	 * spelling. A match already at index 0 returns early, keeping the old spelling.
	 */
	public void addRecentOpenedFile(String file) {
		Iterator<String> itor = recentOpenedFiles.iterator();
		int fileIndex = 0;
		while(itor.hasNext()) {
			String fileName = itor.next();
			if(fileName.compareToIgnoreCase(file) == 0) {
				if(fileIndex == 0) {
					return ;
				}
				itor.remove();
				break;
			}
			++fileIndex;
		}
		
		// The trim runs after any duplicate was removed. A full list of 20 that already holds the
		// file drops to 19, so nothing else goes. Only a new file added to a full list pushes out
		// the last, oldest entry.
		int size = recentOpenedFiles.size();
		if(size >= recentOpenedMaxSize) {
			recentOpenedFiles.remove(size - 1);
		}

		recentOpenedFiles.add(0, file);
	}
	
	/**
	 * Directories are looked up in dirFavorites, everything else in fileFavorites, by absolute
	 * path and ignoring case. A path that does not exist is not a directory, so it is checked
	 * against file favorites.
	 */
	public boolean isFileInFavorities(File file) {
		boolean ret = false;
		String fileName = file.getAbsolutePath();
		if(file.isDirectory()) {
			Iterator<String> itor = dirFavorites.iterator();
			while(itor.hasNext()) {
				String fName = itor.next();
				if(fName.compareToIgnoreCase(fileName) == 0) {
					ret = true;
					break;
				}
			}
		}
		else {
			Iterator<String> itor = fileFavorites.iterator();
			while(itor.hasNext()) {
				String fName = itor.next();
				if(fName.compareToIgnoreCase(fileName) == 0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	//read save file storage
	private String fileName;
	/**
	 * All three lists are cleared first, so a missing or empty file leaves them empty and returns
	 * false. The path is stored even when the file is missing, so a later saveToFile can create
	 * it.
	 */
	public boolean readFromFile(String p_fileName){
		dirFavorites.clear();
		fileFavorites.clear();
		recentOpenedFiles.clear();
		
		boolean ret_res = false;
		fileName = p_fileName;
		File file = new File(fileName);
		if(!file.exists()) {
			return ret_res;
		}
		
		BufferedReader buffer_reader = null;
		char[] content = new char[1024];
		String data = "";
		
		try {
			buffer_reader = new BufferedReader(new FileReader(fileName));
			int n;
			// Reads in 1024-char chunks, appending each to data; on IOException the trace is
			// printed and any text read so far is kept.
			while((n = buffer_reader.read(content)) != -1) {
				data += new String(content, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(buffer_reader != null)
			{
				try {
					buffer_reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		if(data.length() < 1) {
			return ret_res;
		}
		
		JSONObject wholeObj = null;
		// Expects {"DirFavorites":{"Files":[{"FileName":path}]}, "FileFavorites":{...},
		// "RecentOpened":{...}}. Sections are read in that order, and a JSONException stops all
		// remaining parsing while keeping the entries already added.
		try {
			wholeObj = (JSONObject) new JSONTokener(data).nextValue();
			
			//DIR_FAVORITES
			JSONObject dirFavouritesObj = wholeObj.getJSONObject(DIR_FAVORITES_TAG);
			JSONArray objList = dirFavouritesObj.getJSONArray(FILES_TAG);
			for(int i=0; i<objList.length(); ++i) {
				JSONObject fileObj = objList.getJSONObject(i);
				
				String fileName = fileObj.getString(FILENAME_TAG);
				dirFavorites.add(fileName);
			}
			
			//FILE_FAVORITES
			JSONObject fileFavouritesObj = wholeObj.getJSONObject(FILE_FAVORITES_TAG);
			objList = fileFavouritesObj.getJSONArray(FILES_TAG);
			for(int i=0; i<objList.length(); ++i) {
				JSONObject fileObj = objList.getJSONObject(i);
				
				String fileName = fileObj.getString(FILENAME_TAG);
				fileFavorites.add(fileName);
			}
			
			//RECENT_OPENED
			JSONObject recentOpenedObj = wholeObj.getJSONObject(RECENTOPENED_TAG);
			objList = recentOpenedObj.getJSONArray(FILES_TAG);
			for(int i=0; i<objList.length(); ++i) {
				JSONObject fileObj = objList.getJSONObject(i);
				
				String fileName = fileObj.getString(FILENAME_TAG);
				recentOpenedFiles.add(fileName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached whenever non-empty text was read, whether or not parsing finished.
		ret_res = true;
		return ret_res;
	}
	
	public void saveToFile() {
		// Takes the parent directory of the remembered path, e.g. "/a/b/list.json" gives "/a/b".
		// Nothing is written unless that directory already exists; it is not created.
		String dirName = fileName.substring(0, fileName.lastIndexOf(File.separator));
		File dir = new File(dirName);
		if(dir.exists()) {
			File saveFile = new File(fileName);
			BufferedWriter writer = null;
			try {
				if(!saveFile.exists()) {
					saveFile.createNewFile();
				}
				writer = new BufferedWriter(new FileWriter(saveFile));
				JSONObject wholeObj = new JSONObject();
				
				//dirFavorites
				saveDirFavourites(wholeObj);
				
				//fileFavorites
				saveFileFavourites(wholeObj);
				
				//recentOpenedFiles
				saveRecentOpenedFiles(wholeObj);
				
				// Added after the three sections; any exception while building or writing is
				// swallowed.
				wholeObj.put(VERSION_TAG, Version);
				writer.write(wholeObj.toString());
			} catch (Exception e) {
			} finally {
				if(writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Builds the sample drawing path from the root directory, a string resource and ".dwg". It
	 * appends that path without checking for an existing entry, so each call adds another copy.
	 */
	public void initDefValue(Context context) {
		//fileFavorites
		String defDir = GDrawingPathConfig.instance().getRootDir();
		String sampleFileName = defDir + File.separator +
				context.getResources().getString(R.string.sampleDrawing) + ".dwg";
		fileFavorites.add(sampleFileName);
	}
	
	/**
	 * Adds the fixed external-storage folder only if it exists and no directory favorite already
	 * ends with QQFolderName. Returns true whenever the folder exists, even if nothing was added.
	 */
	public boolean addQQFolderToFavourites() {
		//QQ receive folder
		String qqFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "Tencent/" + QQFolderName; //hard code path
		File file = new File(qqFolderPath);
		if(file.exists()) {
			boolean bExisted = false;
			Iterator<String> itor = dirFavorites.iterator();
			while(itor.hasNext()){
				String favorite = itor.next();
				if(favorite.endsWith(QQFolderName)) {
					bExisted = true;
					break;
				}
			}
			if(!bExisted) {
				dirFavorites.add(qqFolderPath);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Each section is written as {"Files":[{"FileName":path}, ...]} under its tag, in list order,
	 * which is the shape readFromFile parses back.
	 */
	private void saveDirFavourites(JSONObject parent) throws JSONException {
		JSONObject dirFavouritesObj = new JSONObject();
		JSONArray arr = new JSONArray();
		for(int i=0; i<dirFavorites.size(); ++i) {
			JSONObject fileNode = new JSONObject();
			String fileName = dirFavorites.get(i);
			fileNode.put(FILENAME_TAG, fileName);
			arr.put(fileNode);
		}
		dirFavouritesObj.put(FILES_TAG, arr);
		
		parent.put(DIR_FAVORITES_TAG, dirFavouritesObj);
	}
	
	private void saveFileFavourites(JSONObject parent) throws JSONException {
		JSONObject fileFavouritesObj = new JSONObject();
		JSONArray arr = new JSONArray();
		for(int i=0; i<fileFavorites.size(); ++i) {
			JSONObject fileNode = new JSONObject();
			String fileName = fileFavorites.get(i);
			fileNode.put(FILENAME_TAG, fileName);
			arr.put(fileNode);
		}
		fileFavouritesObj.put(FILES_TAG, arr);
		
		parent.put(FILE_FAVORITES_TAG, fileFavouritesObj);
	}
	
	/**
	 * List order is kept, so the recent list stays newest-first after a save and reload.
	 */
	private void saveRecentOpenedFiles(JSONObject parent) throws JSONException {
		JSONObject recentOpenedObj = new JSONObject();
		JSONArray arr = new JSONArray();
		for(int i=0; i<recentOpenedFiles.size(); ++i) {
			JSONObject fileNode = new JSONObject();
			String fileName = recentOpenedFiles.get(i);
			fileNode.put(FILENAME_TAG, fileName);
			arr.put(fileNode);
		}
		recentOpenedObj.put(FILES_TAG, arr);
		
		parent.put(RECENTOPENED_TAG, recentOpenedObj);
	}
}

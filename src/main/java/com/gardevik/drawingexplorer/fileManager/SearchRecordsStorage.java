/*
 * Stores one search keyword and a list of result file paths as a single JSON object, through one
 * shared instance. readFromFile clears the records, remembers the path and loads both values.
 * saveToFile writes the public keyWord and recordList back to that path, so it needs a prior
 * readFromFile call.
 */
package com.gardevik.drawingexplorer.fileManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchRecordsStorage {
	//singleton
	private static final SearchRecordsStorage storage = new SearchRecordsStorage();
	private SearchRecordsStorage(){
		recordList = new ArrayList<String>();
	}
	
	public static SearchRecordsStorage instance() {
		return storage;
	}
	
	/**
	 * readFromFile does not reset this, so it keeps its earlier value when the file is missing,
	 * empty or lacks "Keyword".
	 */
	public String keyWord;
	public List<String> recordList;
	
	private final String VERSION_TAG = "Version";
	private final String KEYWORD_TAG = "Keyword";
    private final String RECORDS_TAG = "Records";
    private final String FILENAME_TAG = "FileName";
	
	private final int Version = 1;
	
	/**
	 * Expects {"Keyword":text, "Records":[{"FileName":path}, ...]}. The keyword is read before the
	 * records, so a missing keyword throws and no records load. Returns true whenever non-empty
	 * text was read, even if parsing failed.
	 */
	public boolean readFromFile(String filePath){
		boolean ret_res = false;
		
		recordList.clear();
		fileName = filePath;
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
		try {
			wholeObj = (JSONObject) new JSONTokener(data).nextValue();
			
			keyWord = wholeObj.getString(KEYWORD_TAG);
			
			JSONArray recordListObj = wholeObj.getJSONArray(RECORDS_TAG);
			for(int i=0; i<recordListObj.length(); ++i) {
				JSONObject recordObj = recordListObj.getJSONObject(i);
				
				String fileName = recordObj.getString(FILENAME_TAG);
				recordList.add(fileName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ret_res = true;
		return ret_res;
	}
	
	private String fileName;
	/**
	 * Writes only when the parent directory of the remembered path exists, e.g. "/a/b/search.json"
	 * needs "/a/b". Any exception during building or writing is swallowed.
	 */
	public void saveToFile() {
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
				
				wholeObj.put(KEYWORD_TAG, keyWord);
				
				JSONArray arr = new JSONArray();
				// Records are written in list order as {"FileName":path} objects, matching what
				// readFromFile reads back.
				for(int i=0; i<recordList.size(); ++i) {
					JSONObject recordObj = new JSONObject();
					
					String fileName = recordList.get(i);
					recordObj.put(FILENAME_TAG, fileName);
					arr.put(recordObj);
				}
				wholeObj.put(RECORDS_TAG, arr);
				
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
}

/*
 * Keeps the last search keyword and a list of matching file names, and stores them in a JSON text
 * file. load remembers the file path and reads an object with Keyword and Records (each record
 * holding FileName). save writes the same shape back to that path with a Version field, so load
 * must run before save. A shared INSTANCE is available through getInstance.
 */
package app.files;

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

public class SearchHistory {
	public String keyword;
	public List<String> records;
	
	public String filePath;
	
	public static final SearchHistory INSTANCE = new SearchHistory();
	public SearchHistory(){
		records = new ArrayList<String>();
	}
	
	public static SearchHistory getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Returns false when the file is missing or empty, leaving records empty and keyword
	 * unchanged; otherwise returns true even if parsing stopped partway.
	 */
	public boolean load(String f){
		this.records.clear();
		this.filePath = f;
				
		File historyFile = new File(filePath);
		if(!historyFile.exists()){
			return false;
		}
		BufferedReader br = null;
        // Reads the whole file in chunks of up to 1024 chars and joins them into one string before
        // parsing.
        char[] readData = new char[1024];
        String tmp = "";
         
        try {
            br = new BufferedReader(new FileReader(filePath));
            int n;
            while ((n = br.read(readData)) != -1) {
                tmp += new String(readData, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
         
        if(tmp.length() < 1){
        	return false;
        }
        
        JSONObject json;
        try {
        	// A top-level value that is not an object throws ClassCastException, which the
        	// RuntimeException handler below catches.
        	json = (JSONObject) new JSONTokener(tmp).nextValue();
        	this.keyword = json.getString("Keyword");
        	
        	JSONArray jsonRecords = json.getJSONArray("Records");
        	
        	int len = jsonRecords.length();
        	for(int i = 0 ;i < len;i++){
        		JSONObject rec = jsonRecords.getJSONObject(i);
        		String n = rec.getString("FileName");        		
        		records.add(n);
        	}
        	
		} catch (JSONException e) {
			// A parse failure stops reading, but the records added before it are kept.
			e.printStackTrace();
		} catch (RuntimeException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
         
        return true;
	}
	
	/**
	 * Does nothing when the parent folder of filePath is missing, and replaces the whole file
	 * otherwise; any I/O or JSON error ends the call without a report.
	 */
	public void save(){
		// filePath must contain a separator, since its last separator splits off the folder part,
		// e.g. /a/b/history.json gives /a/b.
		int pos = filePath.lastIndexOf(File.separator);
		String dirPath = filePath.substring(0,pos);
		File dir = new File(dirPath);
		if(!dir.exists()){
			return;
		}
		
		File file = new File(filePath);
		
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			JSONObject json = new JSONObject();
			
			try {
				json.put("Keyword", this.keyword);
				
				JSONArray jsonItems = new JSONArray();
				for(int i = 0 ;i < records.size();i++){
					JSONObject rec = new JSONObject();
					rec.put("FileName", records.get(i));
					jsonItems.put(rec);
				}
				
				json.put("Records", jsonItems);
				// load does not read Version back.
				json.put("Version", 1);
				
				out.write(json.toString());
			} catch (Exception e1) {
			}finally{
				// Closing the writer in finally also flushes it, so the JSON reaches the file even
				// if building it failed partway.
				out.close();
			}

		} catch (Exception e) {
		}
	}
}

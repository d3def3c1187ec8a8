/*
 * Keeps a search keyword and a list of file paths in memory and persists them as one JSON object
 * in a file. load remembers the file path, clears the list and fills the keyword and paths from
 * the file. save writes them back to the path last given to load, so load must run before save.
 * The JSON holds Keyword, a Records array of objects that each carry a FileName, and a Version
 * number.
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

public class RecentFileStore {
	/**
	 * A single shared instance is created when the class loads.
	 */
	private static final RecentFileStore INSTANCE = new RecentFileStore();

	public static RecentFileStore getInstance() {
		return INSTANCE;
	}

	private final String versionKey = "Version";

	private final String keywordKey = "Keyword";

	private final String recordsKey = "Records";

	private final String fileNameKey = "FileName";

	private String filePath;

	public String keyword; // 搜索关键字

	public List files = new ArrayList(); // 文件路径的列表

	private final int formatVersion = 1; // 文件存储格式的版本

	private RecentFileStore() {
	};

	// 载入
	public boolean load(String filePath) {
		// The list is cleared first, so a missing or unreadable file leaves it empty, while
		// keyword keeps its previous value.
		files.clear();
		this.filePath = filePath;
		// Returns false when the file doesn't exist; the path is still kept for save.
		if (!new File(this.filePath).exists()) {
			return false;
		} else {
			FileReader fr = null;
			BufferedReader reader = null;
			char[] chars = new char[1024];
			String str = "";
			try {
				fr = new FileReader(this.filePath);
				reader = new BufferedReader(fr);
				int 当前成功读入长度 = 0;
				// Reads in 1024-char chunks and appends 当前成功读入长度 chars from each chunk until read
				// returns -1.
				while ((当前成功读入长度 = reader.read(chars)) != -1) {
					str += new String(chars, 0, 当前成功读入长度);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}

			// An empty file also returns false.
			if (str.length() < 1)
				return false;
			else {
				try {
					JSONObject json;
					// nextValue must yield an object; anything else throws ClassCastException,
					// which the RuntimeException handler below catches.
					json = (JSONObject) new JSONTokener(str).nextValue();
					keyword = json.getString(keywordKey);
					JSONArray records = json.getJSONArray(recordsKey);
					// Records read before a parse error stays in the list.
					for (int i = 0; i < records.length(); i++) {
						files.add(records.getJSONObject(i).getString(
								fileNameKey));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException re) {
					re.printStackTrace();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

			// Returns true once the file existed and had content, even if parsing stopped
			// part-way.
			return true;
		}
	}

	/**
	 * Returns without writing when the parent directory of filePath doesn't exist. The substring
	 * keeps everything before the last separator, so /a/b/recent.json checks /a/b.
	 */
	public void save() {
		// 目录有效性验证
		if (!new File(filePath.substring(0, filePath.lastIndexOf(File.separator)))
				.exists())
			return;
		File file = new File(filePath);
		BufferedWriter writer = null;
		try {
			// The file is created if absent; FileWriter then overwrites it from the start.
			if (!file.exists())
				file.createNewFile();
			writer = new BufferedWriter(new FileWriter(file));
			JSONObject json = new JSONObject();
			json.put(keywordKey, keyword);
			JSONArray records = new JSONArray();
			for (int i = 0; i < files.size(); i++) {
				JSONObject item = new JSONObject();
				item.put(fileNameKey, (String) files.get(i));
				records.put(item);
			}
			json.put(recordsKey, records);
			// Version is written here but is not read by load.
			json.put(versionKey, formatVersion);
			writer.write(json.toString());
		} catch (Exception e) {
		} finally {
			// Closing the writer flushes the buffered JSON to disk.
			if (writer != null)
				try {
					writer.close();
				} catch (Exception e) {
				}
		}
	}
}

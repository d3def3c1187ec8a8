/*
 * Persists per-drawing view settings as a JSON text file named after the drawing id in the
 * configuration directory. load reads the file and fills the document's view-scale map and
 * hidden-display flag. save writes the current map and flag back using the same "scales",
 * "layoutTag", "scale" and "areaUnitActual" keys. renameStore copies a settings file to a new
 * name.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScaleConfigStore {

	private String filePath;
	private DrawingDocument drawingDoc;

	public ScaleConfigStore(String id, DrawingDocument doc) {
		String dir = DrawingPaths.getConfigDirectory();
		File dirFile = new File(dir);// 实例化文件夹对象。

		// mkdir creates only the last directory level. If a parent is missing, the directory is
		// not created and later file access fails.
		if (!dirFile.exists())// 如果文件夹不存在，则创建该文件夹。
			dirFile.mkdir();
		filePath = dir + File.separator + id + ".txt";
		drawingDoc = doc;
	}

	public static void renameStore(String oldName, String newName) {
		String dir = DrawingPaths.getConfigDirectory();
		File dirFile = new File(dir);// 实例化文件夹对象。

		if (!dirFile.exists())// 如果文件夹不存在，则创建该文件夹。
			dirFile.mkdir();
		String fileName1 = dir + File.separator + oldName + ".txt";
		String fileName2 = dir + File.separator + newName + ".txt";
		File file1 = new File(fileName1);
		// The old file is copied, not moved, so both names keep their settings afterwards. Nothing
		// happens if no file exists under the old name.
		if (file1.exists()) {
			FileUtils.copyFile(file1, fileName2);
		}
	}

	public void load() {

		File file = new File(filePath);

		if (file.exists()) {

			char[] buff = new char[1024];
			BufferedReader reader = null;
			String result = "";

			try {
				reader = new BufferedReader(new FileReader(filePath));
				int n;
				// The file is read whole in 1024-character chunks before parsing. A read error
				// leaves only what was read so far.
				while ((n = reader.read(buff)) != -1)
					result += new String(buff, 0, n);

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


			// An empty file skips parsing and leaves the document's settings unchanged.
			if (result.length() >= 1) {

				try {
					JSONTokener jsonParser = new JSONTokener(result);
					// A top-level value that is not an object throws ClassCastException. The
					// RuntimeException branch below catches and prints it.
					JSONObject root = (JSONObject) jsonParser.nextValue();

					if (root.has("scales")) {
						JSONArray array = root.getJSONArray("scales");
						Map<String, Float> viewScales = drawingDoc
								.getViewScales();

						// Entries are merged into the existing map, overwriting matching layout
						// tags. If parsing fails partway, the entries already put in remain.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							viewScales.put(object.getString("layoutTag"),
									Float.parseFloat(object.getString("scale")));
						}

					}

					if (root.has("areaUnitActual")) {
						boolean value = root.getBoolean("areaUnitActual");
						drawingDoc.setShowHidden(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException rte){
					rte.printStackTrace();
				}catch (Exception rt){
					rt.printStackTrace();
				}
			}
		}
	}

	public void save() {

		BufferedWriter writer = null;

		File file = new File(filePath);
		try {

			// Any failure while creating or writing the file is swallowed without a trace, so a
			// failed save leaves no sign.
			if (file.exists() == false) {
				file.createNewFile();
			}
			writer = new BufferedWriter(new FileWriter(file));

			JSONObject root = new JSONObject();
			JSONArray array = new JSONArray();
			Map<String, Float> viewScales = drawingDoc.getViewScales();

			for (Map.Entry<String, Float> entry : viewScales.entrySet()) {
				String id = entry.getKey();
				Float s = entry.getValue();
				JSONObject object = new JSONObject();
				object.put("layoutTag", id);
				// The scale is stored as a string, matching load, which reads it back with
				// Float.parseFloat.
				object.put("scale", String.valueOf(s));
				array.put(object);
			}

			root.put("scales", array);
			root.put("areaUnitActual", drawingDoc.isShowHidden());

			writer.write(root.toString());

		} catch (Exception e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {

				}
			}
		}
	}
}

package app.drawing.dimension;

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

import app.drawing.main.FilePaths;
import app.files.FileUtils;

/**
 * Keeps one settings document as a JSON text file in the config directory.
 */
public class SettingsStore {
	public String filePath;
	public CadDocument settings;

	public SettingsStore(String fileName, CadDocument settings) {
		
		String configDir = FilePaths.getConfigDir();
		File dirFile = new File(configDir);
		// mkdir creates only the last level, so a missing parent leaves the directory absent.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		// For example, fileName "dim" becomes configDir/dim.txt.
		filePath = configDir+File.separator+fileName+".txt";
		this.settings = settings;
	}

	/**
	 * A missing or empty file changes nothing. A parse failure keeps whatever fields were applied
	 * before it.
	 */
	public void load() {
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}
		BufferedReader reader = null;
		String string = "";
		try {
			reader = new BufferedReader(new FileReader(filePath));
			char[] buffer = new char[1024];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				string += new String(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ee) {
				}
			}
		}
		// An empty file is treated like a missing one.
		if (string.length() < 1) {
			return;
		}
		try {
			Object objj = new JSONTokener(string).nextValue();
			// The top-level value must be a JSON object. Anything else throws and is caught below.
			JSONObject obj = (JSONObject) objj;
			if (obj.has("scales")) {
				JSONArray scale = obj.getJSONArray("scales");
				// Stored scales are merged into the existing map: matching tags are replaced and
				// other entries are kept.
				Map<String, Float> scale2 = settings.getScales();
				for (int i = 0; i < scale.length(); i++) {
					JSONObject scaleObj = scale.getJSONObject(i);
					// The scale is stored as a string, so it is parsed back from text, as save
					// writes it.
					scale2.put(scaleObj.getString("layoutTag"),
							Float.parseFloat(scaleObj.getString("scale")));
				}
			}
			if (obj.has("color")) {
				int color = obj.getInt("color");
				settings.setColor(color);
			}
			StyleFlags dimCtx = settings.getContext();
			// These key-to-field pairs must stay in step with save.
			if (obj.has("areaUnitActual")) {
				dimCtx.visible = obj.getBoolean("areaUnitActual");
			}
			if (obj.has("areaPrecision")) {
				dimCtx.width = obj.getInt("areaPrecision");
			}
			if (obj.has("lengthUnitActual")) {
				dimCtx.locked = obj.getBoolean("lengthUnitActual");
			}
			if (obj.has("lengthPrecision")) {
				dimCtx.depth = obj.getInt("lengthPrecision");
			}
			if (obj.has("coordUnitActual")) {
				dimCtx.hidden = obj.getBoolean("coordUnitActual");
			}
			if (obj.has("coordPrecision")) {
				dimCtx.level = obj.getInt("coordPrecision");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Write failures are ignored silently, and the file may be left empty or partial.
	 */
	public void save() {
		File f = new File(filePath);
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			// FileWriter truncates an existing file before anything is written.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			try {

				JSONObject obj = new JSONObject();

				JSONArray scalesJson = new JSONArray();
				Map<String, Float> scale2 = settings.getScales();
				for (Map.Entry<String, Float> entry : scale2.entrySet()) {
					String layoutName = entry.getKey();
					Float scale = entry.getValue();
					JSONObject scaleObj = new JSONObject();
					scaleObj.put("layoutTag", layoutName);
					scaleObj.put("scale", String.valueOf(scale));
					scalesJson.put(scaleObj);
				}
				obj.put("scales", scalesJson);
		
				int color = settings.getColor();
				obj.put("color", color);
			
				StyleFlags dimCtx = settings.getContext();
		
				obj.put("areaUnitActual", dimCtx.visible);
		
				obj.put("areaPrecision", dimCtx.width);
		
				obj.put("lengthUnitActual", dimCtx.locked);
		
				obj.put("lengthPrecision", dimCtx.depth);
		
				obj.put("coordUnitActual", dimCtx.hidden);
		
				obj.put("coordPrecision", dimCtx.level);

				writer.write(obj.toString());
			} catch (Exception e) {
			} finally {
				try {
					writer.close();
				} catch (Exception e2) {
					
				}
			}
		} catch (Exception e) {
			
		}

	}

	/**
	 * Copies src.txt to dest.txt in the config directory. A missing source does nothing.
	 */
	public static void copyFile(String src, String dest) {
		String configDir = FilePaths.getConfigDir();
		
		File dirFile = new File(configDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		File srcFile = new File(configDir+File.separator+src+".txt");
		if(srcFile.exists()){
			FileUtils.copyFile(srcFile, configDir+File.separator+dest+".txt");
		}
	}
}

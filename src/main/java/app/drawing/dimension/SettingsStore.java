/*
 * Persists a CadDocument's per-layout scales, its color, and the StyleFlags unit and precision
 * settings as a JSON object in a text file under the config directory. load merges only the keys
 * present into the document, save rewrites every value, and copyFile duplicates one named settings
 * file under another name. Errors in load and save are printed or dropped rather than thrown.
 */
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

public class SettingsStore {
	public String filePath;
	public CadDocument settings;

	public SettingsStore(String fileName, CadDocument settings) {
		
		// mkdir creates only the last directory level, so the parent of the config directory must
		// already exist.
		String configDir = FilePaths.getConfigDir();
		File dirFile = new File(configDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		// A name "plan" becomes <configDir>/plan.txt.
		filePath = configDir+File.separator+fileName+".txt";
		this.settings = settings;
	}

	public void load() {
		File f = new File(filePath);
		// A missing file, or one that reads as empty, leaves the settings untouched.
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
		if (string.length() < 1) {
			return;
		}
		try {
			// A top-level value that is not an object fails the cast. That error, or any other
			// one, stops processing at the first bad key, and keys applied before it stay applied.
			JSONObject json = (JSONObject) new JSONTokener(string).nextValue();
			if (json.has("scales")) {
				JSONArray scalesJson = json.getJSONArray("scales");
				Map<String, Float> scales = settings.getScales();
				for (int i = 0; i < scalesJson.length(); i++) {
					JSONObject scaleObj = scalesJson.getJSONObject(i);
					// Scales are stored as strings and parsed back. An entry with an existing
					// layoutTag replaces that value, and other layouts stay as they are.
					scales.put(scaleObj.getString("layoutTag"),
							Float.parseFloat(scaleObj.getString("scale")));
				}
			}
			if (json.has("color")) {
				int color = json.getInt("color");
				settings.setColor(color);
			}
			StyleFlags dimCtx = settings.getContext();
			if (json.has("areaUnitActual")) {
				dimCtx.areaUnitActual = json.getBoolean("areaUnitActual");
			}
			if (json.has("areaPrecision")) {
				dimCtx.areaPrecision = json.getInt("areaPrecision");
			}
			if (json.has("lengthUnitActual")) {
				dimCtx.lengthUnitActual = json.getBoolean("lengthUnitActual");
			}
			if (json.has("lengthPrecision")) {
				dimCtx.lengthPrecision = json.getInt("lengthPrecision");
			}
			if (json.has("coordUnitActual")) {
				dimCtx.coordUnitActual = json.getBoolean("coordUnitActual");
			}
			if (json.has("coordPrecision")) {
				dimCtx.coordPrecision = json.getInt("coordPrecision");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public void save() {
		File f = new File(filePath);
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			// FileWriter truncates the file when it opens it. The JSON is written in a single
			// call, only after every value has been collected.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			try {

				JSONObject json = new JSONObject();

				JSONArray scalesJson = new JSONArray();
				Map<String, Float> scales = settings.getScales();
				for (Map.Entry<String, Float> entry : scales.entrySet()) {
					String layoutName = entry.getKey();
					Float scale = entry.getValue();
					JSONObject scaleObj = new JSONObject();
					scaleObj.put("layoutTag", layoutName);
					// Scale floats are written as strings to match the Float.parseFloat read in
					// load.
					scaleObj.put("scale", String.valueOf(scale));
					scalesJson.put(scaleObj);
				}
				json.put("scales", scalesJson);
		
				int color = settings.getColor();
				json.put("color", color);
			
				StyleFlags dimCtx = settings.getContext();
		
				json.put("areaUnitActual", dimCtx.areaUnitActual);
		
				json.put("areaPrecision", dimCtx.areaPrecision);
		
				json.put("lengthUnitActual", dimCtx.lengthUnitActual);
		
				json.put("lengthPrecision", dimCtx.lengthPrecision);
		
				json.put("coordUnitActual", dimCtx.coordUnitActual);
		
				json.put("coordPrecision", dimCtx.coordPrecision);

				writer.write(json.toString());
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

	public static void copyFile(String src, String dest) {
		String configDir = FilePaths.getConfigDir();
		
		File dirFile = new File(configDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		File srcFile = new File(configDir+File.separator+src+".txt");
		// Nothing is copied when the source file is missing. Both names get the .txt suffix inside
		// the config directory.
		if(srcFile.exists()){
			FileUtils.copyFile(srcFile, configDir+File.separator+dest+".txt");
		}
	}
}

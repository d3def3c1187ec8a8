package com.gardevik.drawingexplorer.fileuploader.jangod.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders the web server's page templates: a template file from the workspace folder with each
 * {{ name }} replaced by the value bound to that name, the call's data before the engine-wide
 * bindings. A name bound nowhere gives an empty text.
 */
public class TemplateEngine {

	private static final Pattern VARIABLE = Pattern.compile("\\{\\{\\s*([\\w.]+)\\s*\\}\\}");

	private final Configuration configuration = new Configuration();
	private Map<String, Object> engineBindings = new HashMap<String, Object>();

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setEngineBindings(Map<String, Object> bindings) {
		engineBindings = bindings;
	}

	public String process(String templateFile, Map<String, Object> data) throws IOException {
		String template = read(new File(configuration.workspace, templateFile));
		Matcher matcher = VARIABLE.matcher(template);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			Object value = data != null && data.containsKey(name) ? data.get(name)
					: engineBindings.get(name);
			matcher.appendReplacement(out,
					Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Where the templates lie.
	 */
	public static class Configuration {
		private String workspace = "";

		public void setWorkspace(String workspace) {
			this.workspace = workspace;
		}
	}
}

/*
 * Holds one template engine shared by all callers. It is set up once at class load to read
 * templates from the server's html directory and to expose SERV_ROOT_DIR to every template; render
 * processes a named template with per-call data.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import com.gardevik.drawingexplorer.fileuploader.jangod.template.TemplateEngine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TempHandler {

	final static TemplateEngine engine = new TemplateEngine();
	
	static {
		engine.getConfiguration().setWorkspace(Constants.SERV_TEMP_DIR);
		Map<String, Object> globalBindings = new HashMap<String, Object>();
		globalBindings.put("SERV_ROOT_DIR", Constants.SERV_ROOT_DIR);
		engine.setEngineBindings(globalBindings);
	}

	public static String render(String temp, Map<String, Object> data)
			throws IOException {
		return engine.process(temp, data);
	}

}

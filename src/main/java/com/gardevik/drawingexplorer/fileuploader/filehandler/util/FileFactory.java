package com.gardevik.drawingexplorer.fileuploader.filehandler.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.util.EntityUtils;

/**
 * Reads the parameters a browser sends to the file handlers.
 */
public class FileFactory {

	/**
	 * Collects the name=value pairs of the request's query string and, for a form post, of its
	 * body. Values stay URL-encoded, as the handlers decode them; a later pair with the same name
	 * replaces an earlier one.
	 */
	public static Map<String, String> getParams(HttpRequest request) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String uri = request.getRequestLine().getUri();
		int query = uri.indexOf('?');
		if (query >= 0) {
			addPairs(params, uri.substring(query + 1));
		}
		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			if (entity != null) {
				addPairs(params, EntityUtils.toString(entity, "UTF-8"));
			}
		}
		return params;
	}

	/**
	 * Whether file stays under webRoot once ".." segments are resolved. Adding the separator keeps
	 * a sibling such as /sdcard/up2 from matching the root /sdcard/up.
	 */
	public static boolean isInsideRoot(String webRoot, File file) throws IOException {
		String root = new File(webRoot).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(root) || path.startsWith(root + File.separator);
	}

	private static void addPairs(Map<String, String> params, String text) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}
}

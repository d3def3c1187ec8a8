/*
 * Answers each request in two steps. It first decodes the path part of the URI and answers 404 for
 * anything missing or outside webRoot. It then either hands a file to FileView or builds an HTML
 * listing. For a folder, row turns each child into a TableRow, fields flattens that row into a
 * map, and the map is rendered through the row template. The joined rows and the folder path then
 * fill the page template.
 */
package com.gardevik.drawingexplorer.fileuploader.filehandler;

import android.text.format.Formatter;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.fileuploader.util.Constants;
import com.gardevik.drawingexplorer.fileuploader.util.FileView;
import com.gardevik.drawingexplorer.fileuploader.util.TempHandler;
import com.gardevik.drawingexplorer.fileuploader.vo.TableRow;

import com.gardevik.drawingexplorer.fileuploader.filehandler.util.FileFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * The page a computer's browser opens. The request path is a path on this device: a folder under
 * webRoot ("/" is webRoot itself) is listed through the templates index.html and row.html, one row
 * a file with its download and delete addresses; a file under webRoot is sent as it is.
 */
public class HttpFileHandler implements HttpRequestHandler {

	private final String webRoot;

	public HttpFileHandler(String webRoot) {
		super();
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String uri = request.getRequestLine().getUri();
		int query = uri.indexOf('?');
		// The query is cut off before decoding, so /sdcard/up/a%20b.dwg?x=1 becomes /sdcard/up/a
		// b.dwg.
		String path = URLDecoder.decode(query < 0 ? uri : uri.substring(0, query), Constants.ENCODING);
		// Any other path is taken as an absolute device path, not as one relative to webRoot.
		File file = path.equals("/") ? new File(webRoot) : new File(path);
		// isInsideRoot resolves ".." segments, so a path that climbs out of webRoot gets 404 as
		// well.
		if (!file.exists() || !FileFactory.isInsideRoot(webRoot, file)) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		if (!file.isDirectory()) {
			response.setEntity(new FileView().render(request, file));
			return;
		}
		StringBuilder rows = new StringBuilder();
		File[] files = file.listFiles();
		// listFiles returns null when the folder cannot be read, and that case is answered with
		// 403.
		if (files == null) {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			return;
		}
		// Files compare by pathname, so the rows appear in name order.
		Arrays.sort(files);
		for (File child : files) {
			rows.append(TempHandler.render("row.html", fields(row(file.getPath(), child))));
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("dir", file.getPath());
		data.put("rows", rows.toString());
		response.setEntity(new StringEntity(TempHandler.render("index.html", data),
				ContentType.create("text/html", Constants.ENCODING)));
	}

	private TableRow row(String dir, File file) throws IOException {
		// Both addresses carry the parent folder and the child's name. For /sdcard/up and a b.dwg
		// the query is ?dir=%2Fsdcard%2Fup&filenames=a%20b.dwg.
		String query = "?dir=" + encode(dir) + "&filenames=" + encode(file.getName());
		// The link is the encoded path with its slashes put back. Folders get an empty size.
		TableRow row = new TableRow(file.isDirectory() ? "dir" : "file", file.getName(),
				encode(file.getPath()).replace("%2F", "/"),
				file.isDirectory() ? "" : Formatter.formatFileSize(GApplication.getInstance(), file.length()));
		row.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
		row.download_url = Constants.DOWNLOAD_FILES_SUFFIX + query;
		row.delete_url = Constants.DELETE_FILES_SUFFIX + query;
		return row;
	}

	private static Map<String, Object> fields(TableRow row) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("style", row.style);
		fields.put("name", row.name);
		fields.put("link", row.link);
		fields.put("size", row.size);
		fields.put("time", row.time);
		fields.put("download_url", row.download_url);
		fields.put("delete_url", row.delete_url);
		return fields;
	}

	private static String encode(String text) throws IOException {
		// URLEncoder writes a space as "+", which a URL path would keep as a literal plus, so each
		// one becomes %20.
		return URLEncoder.encode(text, Constants.ENCODING).replace("+", "%20");
	}
}

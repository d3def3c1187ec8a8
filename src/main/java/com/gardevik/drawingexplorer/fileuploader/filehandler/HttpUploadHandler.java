package com.gardevik.drawingexplorer.fileuploader.filehandler;

import com.gardevik.drawingexplorer.fileuploader.filehandler.util.FileFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

/**
 * Receives one file from the computer: the body of a POST is written as "filename" into the
 * folder "dir" under webRoot (both in the query). Replies "success" or "error", as the delete
 * handler does.
 */
public class HttpUploadHandler implements HttpRequestHandler {

	private final String webRoot;

	public HttpUploadHandler(String webRoot) {
		super();
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String answer = "error";
		try {
			// the body is the file itself, so only the query holds parameters
			Map<String, String> params = FileFactory.getParams(new BasicHttpRequest(request.getRequestLine()));
			String dir = URLDecoder.decode(params.get("dir"), "UTF-8");
			String filename = URLDecoder.decode(params.get("filename"), "UTF-8");
			File file = new File(dir, filename);
			if (dir.startsWith(webRoot) && request instanceof HttpEntityEnclosingRequest
					&& FileFactory.isInsideRoot(webRoot, file)) {
				byte[] content = EntityUtils.toByteArray(((HttpEntityEnclosingRequest) request).getEntity());
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(content);
				} finally {
					out.close();
				}
				answer = "success";
			}
		} catch (Exception e) {
			// a missing parameter or a failed write answers "error"
		}
		response.setEntity(new StringEntity(answer, "UTF-8"));
	}
}

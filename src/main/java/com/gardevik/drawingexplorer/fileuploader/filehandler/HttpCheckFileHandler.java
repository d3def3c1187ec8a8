/*
 * Reports which of several names already exist in a directory. handle decodes the dir and
 * filenames parameters and answers "error" when dir does not start with webRoot. Otherwise it
 * splits the names on '*' and returns the existing ones as plain text, each followed by a space.
 */
package com.gardevik.drawingexplorer.fileuploader.filehandler;

import com.gardevik.drawingexplorer.fileuploader.filehandler.util.FileFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpCheckFileHandler implements HttpRequestHandler {

	private final String webRoot;
	public HttpCheckFileHandler(String webRoot) {
		super();
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		StringEntity sentity = null;
		try {
			Map<String,String> params = FileFactory.getParams(request);
			String dir = params.get("dir");
			String filename =URLDecoder.decode(params.get("filenames"),"UTF-8");
			dir = URLDecoder.decode(dir,"UTF-8");
			// This is a textual prefix check on the decoded path.
			if(!dir.startsWith(webRoot)){
				sentity = new StringEntity("error","UTF-8");
				response.setEntity(sentity);
				return;
			}
			if(!dir.endsWith("/")){
				dir += "/";
			}
			StringBuilder exists = new StringBuilder();
			// For example, "a.dwg*b.dwg" with only b.dwg present produces "b.dwg ".
			String[] files = filename.split("\\*");
			if(files!=null && files.length>0){
				for(String f:files){
					if(isFileExists(dir,f)){
						exists.append(f).append(" ");
					}
				}
			}
			sentity = new StringEntity(exists.toString(), "UTF-8");
			response.setHeader("Content-Type", "text/plain");
			response.setEntity(sentity);
			
		} catch (Exception e) {
			
		}
	}

	/**
	 * The name is resolved relative to dir, so it may contain subpaths.
	 */
	private boolean isFileExists(String dir,String filename){
		File file = new File(dir,filename);
		return file.exists();
	}
}

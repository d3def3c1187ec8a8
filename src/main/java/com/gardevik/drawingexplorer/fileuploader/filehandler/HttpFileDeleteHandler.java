/*
 * Deletes one file or directory tree named by the dir and filenames parameters and replies
 * "success" or "error". dir must textually start with webRoot, and the resolved file must also
 * pass FileFactory.isInsideRoot. Any exception, such as a missing parameter, also produces
 * "error".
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

public class HttpFileDeleteHandler implements HttpRequestHandler {

	private final String webRoot;
	public HttpFileDeleteHandler(String webRoot) {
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
			if(!dir.startsWith(webRoot)){
				sentity = new StringEntity("error","UTF-8");
				response.setEntity(sentity);
				return;
			}
			if(!dir.endsWith("/")){
				dir += "/";
			}
			File file = new File(dir,filename);
			// Both checks must hold; a name that does not exist gives "error" without touching the
			// disk.
			if(file.exists() && FileFactory.isInsideRoot(webRoot, file)){
				deleteFile(file);
				sentity = new StringEntity("success", "UTF-8");
			}else{
				sentity = new StringEntity("error", "UTF-8");
			}
			response.setEntity(sentity);

		} catch (Exception e) {
			sentity = new StringEntity("error", "UTF-8");
			response.setEntity(sentity);
		}
	}

	/**
	 * Recurses so children are removed first, because File.delete fails on a non-empty directory.
	 * Individual delete results are not checked, so "success" means deletion was attempted.
	 */
	private void deleteFile(File file){
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files!=null){
				for(File f:files){
					deleteFile(f);
				}
			}
			file.delete();
		}else{
			file.delete();
		}
	}
}

/*
 * Streams files under webRoot to a browser. handle checks the parameters and the Referer header
 * and tests every '*'-separated name with isInsideRoot. It then sets headers and an entity whose
 * ContentProducer writes the body later, when the entity is sent. A single plain file is copied
 * raw, a single directory is zipped, and several names are zipped together. Both zip paths share
 * zipFile, which recurses into directories to build the entry paths.
 */
package com.gardevik.drawingexplorer.fileuploader.filehandler;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileuploader.filehandler.util.FileFactory;
import com.gardevik.drawingexplorer.fileuploader.util.NewEntityTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpFileDownloadHandler implements HttpRequestHandler {

	/**
	 * 1 MiB copy buffer, allocated anew for each file copied.
	 */
	private static final int BUFFER_LENGTH = 1 * 1024 * 1024;
	private final String webRoot;

	public HttpFileDownloadHandler(String webRoot) {
		super();
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		try {
			Map<String, String> map = FileFactory.getParams(request);
			String filename = map.get("filenames");
			String dir = map.get("dir");
			Header referer = request.getFirstHeader("Referer");
			dir = dir == null ? null : URLDecoder.decode(dir, "UTF-8");
			// A request missing dir, filenames or Referer, or with dir outside webRoot, gets 400
			// with no body.
			if (dir == null || !dir.startsWith(webRoot) || filename == null
					|| filename.length() <= 0 || referer == null) {
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
				return;
			}
			if (!dir.endsWith("/")) {
				dir += "/";
			}
			// Names are decoded before splitting, e.g. "a.dwg*plans" becomes two names and
			// therefore one zip.
			filename = URLDecoder.decode(filename, "UTF-8");
			final String ndir = dir;
			final String [] files = filename.split("\\*");
			for (String f : files) {
				// A single name outside the root rejects the whole request before any header is
				// set.
				if (!FileFactory.isInsideRoot(webRoot, new File(ndir + f))) {
					response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
					return;
				}
			}
			long filesize = 0;
			HttpEntity entity = null;
			// writeTo runs when the response is written, after handle returns. That is why ndir
			// and files are final locals captured here.
			entity = new NewEntityTemplate(new ContentProducer() {

				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					if (files.length == 1) {
						String dirFile = ndir + files[0];
						File downloadfile = new File(dirFile);
						if (downloadfile.isDirectory()) {
							downloadZip(downloadfile, outstream);
						} else {
							downloadFile(downloadfile, outstream);
						}
					} else if (files.length > 0) {
						downloadZipFiles(files, outstream, ndir);
					}
				}
			}, filesize);
			response.setStatusCode(HttpStatus.SC_OK);
			response.setHeader("Content-Type", "application/octet-stream");
			// The attachment is named as a .zip, unless a single file is sent raw under its own name.
			String filename2 = GApplication.getInstance().getString(R.string.download_filenames) + ".zip";
			// For example, ["a.dwg"] downloads as a.dwg, while ["plans"] as a directory or any
			// multi-name request uses the localized name plus ".zip". URLEncoder turns spaces into
			// '+'.
			File single = new File(ndir + files[0]);
			if (files.length == 1 && !single.isDirectory()) {
				filename2 = single.getName();
			}
			response.addHeader("Content-Disposition", "attachment;filename=\""
					+ URLEncoder.encode(filename2, "UTF-8")
					+ "\"");
			response.addHeader("Location", ndir);
			response.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A zip error is rethrown to the entity writer after both streams are closed in finally.
	 */
	private void downloadZip(File file, OutputStream os) throws IOException {
		ZipOutputStream out = new ZipOutputStream(os);
		try {
			zipFile(file, out, file.getName());
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					// Closing the zip stream writes its central directory, without which the
					// archive cannot be read.
					out.close();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Puts every named file or directory at the top level of one archive. Errors are printed, not
	 * rethrown.
	 */
	private void downloadZipFiles(String[] filenames, OutputStream os,
			String dir) {
		ZipOutputStream out = new ZipOutputStream(os);
		try {
			for (String filename : filenames) {
				File file = new File(dir + filename);
				zipFile(file, out, file.getName());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Entries are named by relative path, e.g. directory "plans" holding a.dwg and sub/b.dwg
	 * yields "plans/", "plans/a.dwg", "plans/sub/" and "plans/sub/b.dwg".
	 */
	private void zipFile(File file, ZipOutputStream zos, String filename)
			throws IOException {
		if (!file.isDirectory()) {
			ZipEntry ze = new ZipEntry(filename);
			zos.putNextEntry(ze);
			FileInputStream inputStream = new FileInputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_LENGTH];
				int count = -1;
				while ((count = inputStream.read(buffer)) != -1) {
					zos.write(buffer, 0, count);
					zos.flush();
				}
			} finally {
				inputStream.close();
			}
		} else {
			File[] files = file.listFiles();
			ZipEntry ze = new ZipEntry(filename + "/");
			zos.putNextEntry(ze);
			// With an empty name no slash is added, so the children land at the archive root.
			filename = filename.length() == 0 ? "" : filename
					+ "/";
			if (files != null && files.length > 0) {
				for (File f : files) {
					zipFile(f, zos, filename + f.getName());
				}
			}
		}
	}

	/**
	 * Copies the file raw into the response and closes it. Errors are only printed, so a failed
	 * read ends the body early.
	 */
	private void downloadFile(File file, OutputStream os) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[BUFFER_LENGTH];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

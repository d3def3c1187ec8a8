/*
 * Builds the response entity for a file: works out a content type, then sends the file either
 * plain or gzip-compressed. Compression needs the global switch, a client that accepts gzip and a
 * file that GzipFilter accepts. With file caching on, the compressed copy is written once to the
 * cache directory and reused on later requests.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import com.gardevik.drawingexplorer.fileuploader.gzip.GzipFileEntity;
import com.gardevik.drawingexplorer.fileuploader.gzip.GzipUtil;
import com.gardevik.drawingexplorer.fileuploader.support.GzipFilter;
import com.gardevik.drawingexplorer.fileuploader.support.MIME;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.entity.FileEntity;

public class FileView extends BaseView<File, String> {

	static final String TAG = "FileView";

	@Override
	public HttpEntity render(HttpRequest request, File file, String mime)
			throws IOException {
		// With no type from the caller, one is looked up through MIME.getFromFile and a charset is
		// appended, e.g. "text/html;charset=UTF-8"; with no match only "charset=UTF-8" is sent.
		if (mime == null) {
			mime = MIME.getFromFile(file);
			if (mime == null) {
				mime = "charset=" + Constants.ENCODING;
			} else {
				mime = mime + ";charset=" + Constants.ENCODING;
			}
		}
		HttpEntity entity = null;
		if (Constants.USE_GZIP
				&& GzipUtil.getSingleton().isGZipSupported(request)
				&& GzipFilter.isGzipFile(file)) {
			// support gzip
			if (Constants.USE_FILE_CACHE) { // 使用文件缓存
				// The cache is keyed by file name, path and modification time, and an existing
				// cache file is reused as is.
				File cacheFile = new File(Constants.FILE_CACHE_DIR, file.getName() + "_"
						+ Integer.toHexString(file.getAbsolutePath().hashCode()) + "_"
						+ file.lastModified() + Constants.EXT_GZIP);
				if (!cacheFile.exists()) {
					cacheFile.getParentFile().mkdirs();
					// Compressing into a temp file in the same directory and then renaming it
					// means a partial write never appears under the cache name; if the rename
					// fails but the cache file exists, another request has already created it.
					File tmpFile = File.createTempFile(cacheFile.getName(), ".tmp", cacheFile.getParentFile());
					try {
						GzipUtil.getSingleton().gzip(file, tmpFile);
						if (!tmpFile.renameTo(cacheFile) && !cacheFile.exists()) {
							throw new IOException("Cannot create cache file " + cacheFile);
						}
					} finally {
						// After a successful rename the temp file no longer exists, so this delete
						// only matters when compression or the rename failed.
						tmpFile.delete();
					}
				}
				entity = new GzipFileEntity(cacheFile, mime, true);
			} else {
				entity = new GzipFileEntity(file, mime, false);
			}
		} else {
			// disable gzip
			entity = new FileEntity(file, mime);
		}
		return entity;
	}

}

/*
 * Holds one shared instance that checks a request's Accept-Encoding header for gzip and compresses
 * a file or stream into gzip form. The file variant opens both files, passes them to the stream
 * variant and closes them afterwards. The stream variant leaves the target stream open, so the
 * caller owns it.
 */
package com.gardevik.drawingexplorer.fileuploader.gzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * GZip工具类
 */
public class GzipUtil {
	
	/**
	 * 获取GzipUtil的实例.
	 * 
	 * @return
	 */
	public static GzipUtil getSingleton() {
		return Holder.instance;
	}
	
	private GzipUtil() {
	}
	
	/** 静态内部类 */
	static class Holder {
		/**
		 * Created the first time Holder is used, which is on the first getSingleton call; JVM
		 * class initialization makes this lazy and thread-safe.
		 */
		static GzipUtil instance = new GzipUtil();
	}

	/**
	 * 判断请求是否支持Gzip压缩
	 * 
	 * @param request
	 * @return
	 */
	public boolean isGZipSupported(HttpRequest request) {
		boolean result = false;
		Header header = request.getFirstHeader("Accept-Encoding");
		if (header != null) {
			final String value = header.getValue().toLowerCase();
			// Plain substring match on the lower-cased value, so "GZIP, deflate" and "x-gzip" both
			// count.
			if (value.indexOf("gzip") != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 压缩文件
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	public void gzip(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		to.createNewFile();
		InputStream is = new FileInputStream(from);
		OutputStream os = new FileOutputStream(to);
		try {
			gzip(is, os);
		} finally {
			is.close();
			os.close();
		}
	}

	/**
	 * 压缩流
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	public void gzip(InputStream from, OutputStream to) throws IOException {
		final GZIPOutputStream os2 = new GZIPOutputStream(to);
		final byte[] buf = new byte[4096];
		int i = 0;
		while ((i = from.read(buf)) != -1) {
			os2.write(buf, 0, i);
		}
		// finish writes the gzip trailer without closing the underlying stream; without it the
		// output would be truncated.
		os2.finish();
		os2.flush();
	}
}

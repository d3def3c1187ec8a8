package com.gardevik.drawingexplorer.fileuploader.gzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A file sent gzip-encoded. A file that is already gzip data (a cached copy) is sent as it is;
 * any other file is compressed while it is written out.
 */
public class GzipFileEntity extends AbstractHttpEntity {

	private final File file;
	private final boolean compressed;

	public GzipFileEntity(File file, String contentType, boolean compressed) {
		this.file = file;
		this.compressed = compressed;
		setContentType(contentType);
		setContentEncoding("gzip");
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		// the compressed length is known only for a file that already holds gzip data
		return compressed ? file.length() : -1;
	}

	@Override
	public InputStream getContent() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			if (compressed) {
				copy(in, outstream);
			} else {
				GZIPOutputStream gzip = new GZIPOutputStream(outstream);
				copy(in, gzip);
				gzip.finish();
			}
			outstream.flush();
		} finally {
			in.close();
		}
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}

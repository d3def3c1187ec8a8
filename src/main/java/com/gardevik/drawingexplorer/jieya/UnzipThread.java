/*
 * Extracts a zip or rar archive on a worker thread and reports to a Handler: message what 1 means
 * success and 0 means failure. run picks rar when the extension ends with .rar and zip otherwise.
 * Both paths first check every entry name against the destination. If any name is null or would
 * resolve outside it, nothing is extracted.
 */
package com.gardevik.drawingexplorer.jieya;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class UnzipThread extends Thread {
	private String file;
	private String destDir;
	private String password;
	private Handler handler;
	private String extension;
	private String charset;

	public UnzipThread(String file, String destDir, String password, Handler handler, String extension,
			String charset) {
		this.file = file;
		this.destDir = destDir;
		this.password = password;
		this.handler = handler;
		this.extension = extension;
		this.charset = charset;
	}

	private void sendResult(int flag) {
		Message msg = Message.obtain();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Resolves base and entry to canonical paths; the entry is inside when it equals the base or
	 * starts with base plus a separator. For base /d, a/x.dwg becomes /d/a/x.dwg and passes, while
	 * ../x.dwg becomes /x.dwg and fails. The separator stops /dx from matching /d, and any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dest, String entryName) {
		try {
			String base = new File(dest).getCanonicalPath();
			String target = new File(base, entryName).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean extractRar(String file, String dest, String passwd) {
		File zfile = new File(file);
		// With no destination, extraction goes into the archive's own folder.
		if (dest == null || "".equals(dest)) {
			dest = zfile.getParentFile().getPath();
		}
		File destFile = new File(dest);
		if (!destFile.exists()) {
			destFile.mkdir();
		}
		GRarArchive archive = new GRarArchive(file);
		List headers = archive.getFileHeaders();
		for (int i = 0; i < headers.size(); i++) {
			GRarFileHeader header = (GRarFileHeader) headers.get(i);
			if (header.filename == null || !isInsideDir(dest, header.filename)) {
				sendResult(0);
				return false;
			}
		}
		// The message carries the native result; the return value is true once all names pass the
		// check.
		sendResult(archive.compress(dest) ? 1 : 0);
		return true;
	}

	public Boolean extractZip(String file, String dest, String passwd, String charset) {
		File zfile = new File(file);
		Boolean flag = true;

		try {
			ZipFile zFile = new ZipFile(zfile);
			// The charset must be set before headers are read so that names decode as they did
			// when listed.
			zFile.setFileNameCharset(charset);
			if (!zFile.isValidZipFile()) {
				flag = false;
				throw new ZipException("Compressed files are not illegal, may be damaged.");
			}
			List headers = zFile.getFileHeaders();
			for (int i = 0; i < headers.size(); i++) {
				String entryName = ((FileHeader) headers.get(i)).getFileName();
				if (entryName == null || !isInsideDir(dest, entryName)) {
					flag = false;
					throw new ZipException("Entry is outside of the target directory: " + entryName);
				}
			}
			if (TextUtils.isEmpty(passwd)) {
				zFile.extractAll(dest);
			} else {
				zFile.setPassword(passwd);
				zFile.extractAll(dest);
			}
		} catch (ZipException e) {
			flag = false;
			e.printStackTrace();
		}
		sendResult(!flag ? 0 : 1);
		return flag;
	}

	@Override
	public void run() {
		// Each extract method sends its own message; these catches send 0 for exceptions that
		// escape them.
		if (extension.endsWith(".rar")) {
			try {
				extractRar(file, destDir, password);
			} catch (Exception e) {
				e.printStackTrace();
				sendResult(0);
			}
		} else {

			try {
				extractZip(file, destDir, password, charset);
			} catch (Exception e) {
				sendResult(0);
			}
		}

	}

}

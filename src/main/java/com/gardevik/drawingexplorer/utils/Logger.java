/*
 * Writes messages to Android logcat under one fixed tag and, for levels of 17 or more, also
 * appends them to a log file at the external storage root. The file stream lives in static fields
 * and is opened lazily by initFileStream; fileLogReady records that it is open, and writeLog
 * clears it when the stream reports an error so the next write reopens the file.
 */
package com.gardevik.drawingexplorer.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class Logger {
	static final String TAG = Logger.class.getSimpleName();
	static PrintStream logStream;
	static boolean fileLogReady = false;

	/**
	 * Maps 2, 4, 8 and 16 to V, I, W and E; any other level, including those of 17 or more, gives
	 * an empty name.
	 */
	private static String levelName(int level) {
		String n = "";
		switch (level) {
		case 2:
			n = "V";
			break;
		case 4:
			n = "I";
			break;
		case 8:
			n = "W";
			break;
		case 16:
			n = "E";
			break;

		default:
			break;
		}
		return n;
	}

	private static void writeLog(int level, String tag, String msg, Throwable tr) {
		// only levels of 17 and above are written to the log file
		if (level >= 17) {
			if (initFileStream()) {
				if (logStream != null && !logStream.checkError()) {
					Date now = new Date();
					logStream.printf("[%tF %tT][%s][%s]%s", now, now, levelName(level), tag, msg);
					logStream.println();
					if (tr != null) {
						tr.printStackTrace(logStream);
						logStream.println();
					}
				} else {
					fileLogReady = false;
				}
			}
		}
	}

	public static void info(String tag, String msg) {
		// The thread name is prefixed, so tag "Net" on thread "main" is logged as "main:Net".
		tag = Thread.currentThread().getName() + ":" + tag;

		Log.i("CloudBuilding", tag + " : " + msg);

		writeLog(4, tag, msg, null);
	}

	/**
	 * Synchronized so concurrent callers cannot open two streams; an older stream is closed before
	 * reopening, and the new one appends with auto-flush. Without mounted storage it returns false
	 * and retries on the next call.
	 */
	public static synchronized boolean initFileStream() {
		if (!fileLogReady) {
			try {
				File logHome = getLogDirectory();
				if (logHome != null) {
					File logFile = new File(logHome, "CloudBuilding.log");
					logFile.createNewFile();

					Log.d("CloudBuilding", TAG + " : Log to file : " + logFile);

					if (logStream != null) {
						logStream.close();
					}
					logStream = new PrintStream(new FileOutputStream(logFile, true), true);
					fileLogReady = true;
				}
			} catch (Exception e) {
				Log.e("CloudBuilding", "init log stream failed", e);
			}
		}

		return fileLogReady;
	}

	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static File getLogDirectory() {
		if (isStorageMounted())
			return Environment.getExternalStorageDirectory();
		else
			return null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (logStream != null) {
			logStream.close();
		}
	}
}

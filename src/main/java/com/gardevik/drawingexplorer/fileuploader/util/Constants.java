/*
 * Shared settings for the embedded file server: directories under external storage, port numbers,
 * gzip and cache switches, and the URL suffixes for file actions.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import android.os.Environment;

public class Constants {
	/**
	 * Changing this after class load does not change APP_DIR or any path built from it.
	 */
	public static String APP_DIR_NAME = "/.com.gardevik.drawingexplorer/";
	/**
	 * Computed once at class load; later paths derive from it, e.g. SERV_TEMP_DIR is APP_DIR +
	 * "root/html/".
	 */
	public static String APP_DIR = Environment.getExternalStorageDirectory()
			+ APP_DIR_NAME;
	public static final int PORT = 8888;
	public static final int PORT1 = 7788;
	public static final int PORT2 = 7766;
	public static final int PORT3 = 7896;
	public static final int PORT4 = 8521;

	public static final String ENCODING = "UTF-8";
	public static final String SERV_ROOT_DIR = APP_DIR + "root/";
	public static final String SERV_TEMP_DIR = SERV_ROOT_DIR + "html/";
	public static final String EXT_GZIP = ".gz";
	/**
	 * USE_GZIP and USE_FILE_CACHE are not final, so they can be switched at run time; FileView
	 * reads both on each render.
	 */
	public static boolean USE_GZIP = true;
	public static boolean USE_FILE_CACHE = true;
	public static final String FILE_CACHE_DIR = APP_DIR + "cache/";

	/** check file exists suffix */
	public final static String CHECK_FILE_EXISTS = "/checkfile.do";

	/** create folder suffix */
	public final static String CREATE_FOLDER_SUFFIX = "/createfolder.do";

	public final static String DELETE_FILES_SUFFIX = "/deletefile.do";

	public final static String RENAME_FILE_SUFFIX = "/renamefile.do";

	/** download files suffix */
	public final static String DOWNLOAD_FILES_SUFFIX = "/downloadfiles.do";

	/** refresh folder list suffix */
	public final static String REFRESH_HTML_SUFFIX = "/refreshhtml.do";

	/** upload file suffix */
	public final static String UPLOAD_FILES_SUFFIX = "/uploadfile.do";
}

/*
 * Single shared instance that builds storage paths under the DrawingData folder of external
 * storage. Fixed folders are built once in the constructor; comment folders for each drawing are
 * derived from the drawing's path. setCurDrawingName must be called before any getter that uses
 * curCommentDir or curDrawingName, including the photo, voice, private comment, temporary and
 * server paths. getCommentsState and hasComment check the file system to see whether comments,
 * photos or voice files exist.
 */
package com.gardevik.drawingexplorer;

import android.os.Environment;

import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;

import java.io.File;

/**
 * 此对象用来管理路径 
 *
 */
public class GDrawingPathConfig {
	//图纸默认文件类型
	public final static String postfix = ".dwg";
	//"/sdcard/DrawingData"中的"DrawingData"
	private static final String rootDirname = "DrawingData";
	//用来存放图元批注数据,存在于rootDirname路径下
	private static final String commentsDirName = "Comments";
	//与PC交互的数据放在rootDirname路径下
	private static final String pcUploadDirname = "PC";
	//与网盘交互的数据放在rootDirname路径下
	private static final String wangpanUploadDirname = "wangpan";
	//与该图元相关的照片存放路径
	private static final String photoDirname = "photo";
	//与该图元相关的语音存放的路径
	private static final String voiceDirname = "voice";
	//用来存放历史和收藏的数据
	private static final String hfFileName = "history_favorites.txt";
	//用来存放搜索的数据
	private static final String srFileName = "search_records.txt";
	//其他应用发送得图纸，默认保存该文件夹
	private final static String externalDirname = "external";
	//图元批注文件扩展名
	public static String gvdCommentFileExtName = ".GVD";
	public static String gcrxCommentFileExtName = ".gcrx";

	private static String commentFileName = "private";

	/**
	 * Created when the class loads, so the external storage path is read once at that point.
	 */
	private final static GDrawingPathConfig pathConfig = new GDrawingPathConfig();

	// "/sdcard/DrawingData"
	private String rootPath;
	//"/sdcard/DrawingData/Comments"
	private String commentsRootPath;
	//"/sdcard/DrawingData/PC",
	private String pcUploadRootName;
	//"/sdcard/DrawingData/wangpan"
	private String wangpanRootPath;
	/**
	 * Joins the drawing's path parts into a single comment-folder name.
	 */
	private final char dirSeparator = '$';
	private String curDrawingName;
	private String curCommentDir;

	private GDrawingPathConfig() {
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + rootDirname;
		commentsRootPath = rootPath + File.separator + commentsDirName;
		pcUploadRootName = rootPath + File.separator + pcUploadDirname;
		wangpanRootPath = rootPath + File.separator + wangpanUploadDirname;
	}

	public static GDrawingPathConfig instance() {
		return pathConfig;
	}

	public void setCurDrawingName(String path) {
		curDrawingName = path;
		// Recomputed on every change of drawing; this may check the file system.
		curCommentDir = getCommentFolder(curDrawingName);
	}
	/**
	 * 返回DrawingData路径
	 * @return
	 */
	public String getRootDir() {
		return rootPath;
	}
	/**
	 * 返回存放批注的路径
	 * @return
	 */
	public String getCommentsPath() {
		return commentsRootPath;
	}
	/**
	 * 返回curDrawingName对应的批注路径
	 * @return
	 */
	public String getCurCommentsDir() {
		return curCommentDir;
	}
	/**
	 * 返回保存PC端数据的路径
	 * @return
	 */
	public String getPCUploadPath() {
		return pcUploadRootName;
	}
	/**
	 * 返回保存网盘数据的路径
	 * @return
	 */
	public String getWangpanUploadPath() {
		return wangpanRootPath;
	}
	/**
	 * 返回其他应用的分享数据保存的路径
	 * @return
	 */
	public String getExternalFileSavePath() {
		// Built on each call rather than stored.
		return rootPath + File.separator + externalDirname;
	}
	/**
	 * 存放照片的路径
	 * @return
	 */
	public String getPhotoDir() {
		String curPhotoDir = curCommentDir + File.separator
				+ photoDirname;
		return curPhotoDir;
	}
	public String getPrivateGVDCommentFileName() {
		return curCommentDir + File.separator + commentFileName
				+ gvdCommentFileExtName;
	}
	public String getPrivateGCRXCommentFileName() {
		return curCommentDir + File.separator + commentFileName
				+ gcrxCommentFileExtName;
	}
	public String getVoiceDir() {
		String voiceDir = curCommentDir + File.separator
				+ voiceDirname;
		return voiceDir;
	}
	public String getHistoryAndFavoritesFileName() {
		return rootPath + File.separator + hfFileName;
	}
	public String getSearchRecordsFileName() {
		return rootPath + File.separator + srFileName;
	}
	public String getCommentFolder(String drawingName){
		String tempPath = new String(drawingName);
		// For "/sdcard/DrawingData/a/b.dwg" the parts are "", "sdcard", "DrawingData", "a",
		// "b.dwg"; skipping the first two gives Comments/$DrawingData$a$b.dwg.
		String[] sArray=tempPath.split(File.separator);
		String folder=commentsRootPath + File.separator ;
		int len=sArray.length;
		for(int i=2;i<len;++i){
			folder+=dirSeparator+sArray[i];
		}
		String tmpName = sArray[len-1];
		// The last path part must contain a dot; "b.dwg" becomes "b".
		tmpName = tmpName.substring(0, tmpName.lastIndexOf("."));
		File file = new File(folder);
		// Fallback for a drawing placed directly in the root folder: "/sdcard/DrawingData/b.dwg"
		// uses DrawingData/b when the flattened folder is missing and that folder is not empty.
		if (!file.exists()) {
			File f = new File(drawingName);
			String parentFolder = f.getParentFile().getAbsolutePath();
			if(parentFolder.equals(rootPath)){
				String tmpPath = rootPath + File.separator + tmpName;
				if(!FileCommonUtil.isDirEmpty(tmpPath)){
					folder = tmpPath;
				}
			}
		}
		return folder;
	}
	public String getCommentFileNameByDrawing(String drawingName) {
		return getCommentFolder(drawingName) + File.separator
				+ commentFileName + gcrxCommentFileExtName;
	}

	public String getCommentPhotoDirByDrawing(String drawingName) {
		return getCommentFolder(drawingName) + File.separator
				+ photoDirname;
	}

	public String getCommentVoiceDirByDrawing(String drawingName) {
		return getCommentFolder(drawingName) + File.separator
				+ voiceDirname;
	}

	/**
	 * 获取drawingName批注的状态,
	 * state[0]表示批注状态，有批注此值为true,无批注为false
	 * state[1]标识是否有照片
	 * State[2]标识是否有语音
	 */
	public void getCommentsState(String drawingName, boolean state[]) {
		// state needs at least three slots. It is left untouched when the folder is missing or
		// empty, and state[0] is only ever set to true.
		String commentsPath = getCommentFolder(drawingName);
		File file = new File(commentsPath);
		File files[] = file.listFiles();
		if (files != null && files.length > 0) {
			//检测是否有批注
			String commentMark = commentsPath + File.separator + commentFileName
					+ gcrxCommentFileExtName;
			file = new File(commentMark);
			// The .gcrx file is checked first; the .GVD file is checked only when it is absent.
			if (file.exists()){
				state[0] = true;
			}else{
				commentMark = commentsPath + File.separator + commentFileName
						+ gvdCommentFileExtName;
				file = new File(commentMark);
				if (file.exists()){
					state[0] = true;
				}
			}
			
			//检测是否有图片
			state[1] = !FileCommonUtil.isDirEmpty(commentsPath + File.separator + photoDirname);

			//检测是否有语音
			state[2] = !FileCommonUtil.isDirEmpty(commentsPath + File.separator + voiceDirname);
		}
	}

	//检测是否有批注
	public boolean hasComment(File file){
		// A folder named Comments counts as commented without being listed.
		if(file.getName().equals(commentsDirName))
			return true;
		// Only direct children are checked, by their file extension.
		File files[] = file.listFiles();
		for(File f : files){
			String name = f.getName();
			if(name.endsWith(gvdCommentFileExtName) || 
				name.endsWith(gcrxCommentFileExtName))
				return true;
		}
		return false;
	}

	/**
	 * 返回上传图元批注文件的服务器路径
	 * example:userId/comments/filename.gcrx
	 * @return
	 */
	public String getServerCommentFilename() {
		// For user "u1" and drawing "x" the result is "u1/comments/x.gcrx"; curDrawingName is used
		// exactly as it was set.
		StringBuffer keyBuffer = new StringBuffer();
		keyBuffer.append(GApplication.getInstance().userId);
		keyBuffer.append(File.separator).append("comments");
		keyBuffer.append(File.separator);
		keyBuffer.append(curDrawingName);
		keyBuffer.append(gcrxCommentFileExtName);
		return keyBuffer.toString();
	}
	
	public String getServerCommentPhotoDir() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(GApplication.getInstance().userId);
		strBuffer.append(File.separator).append("comments");
		strBuffer.append(File.separator).append(curDrawingName);
		strBuffer.append(File.separator).append(photoDirname);
		// The trailing separator lets callers append file names directly.
		strBuffer.append(File.separator);
		return strBuffer.toString();
	}

	public String getCurDrawingName() {
		return curDrawingName;
	}
	public String getTmpCommentFilename() {
		// Resolves to tmp.gcrx inside the current drawing's comment folder.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(curCommentDir);
		strBuffer.append(File.separator).append("tmp");
		strBuffer.append(gcrxCommentFileExtName);
		return strBuffer.toString();
	}
}

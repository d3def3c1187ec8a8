/*
 * Holds shared constants: the local download folder and the Message what codes used between
 * download threads and their handlers.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan.util;

import com.gardevik.drawingexplorer.GDrawingPathConfig;

/**
 * 常量
 * 
 * 
 */
public class Constant {
	
    /**
     * Computed once when the class loads; the trailing slash lets callers append a file name
     * directly.
     */
    public static final String DOWNLOAD_DIR = GDrawingPathConfig.instance().getWangpanUploadPath() + "/kuaipanfiles/";

	/**成功弹出窗口标识*/
	public static final int POPUP_VIEW = 1;

	/**下载标识*/
	public static final int DOWNLOAD_TYPE = 2;
	
	/**打开文件*/
	public static final int OPEN_TYPE = 3;

}

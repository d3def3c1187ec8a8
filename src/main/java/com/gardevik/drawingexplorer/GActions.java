/*
 * String action identifiers shared across the app, used to signal a change of drawing selection,
 * closing sub-views, layout changes, user login and comment additions.
 */
package com.gardevik.drawingexplorer;

public final class GActions {
	public static final String CMDMESSAGE_CHANGE_ACTION = "com.Android.drawingviewer.cmdMessagechange";//图纸选择变更
	public static final String CLOSE_SUBVIEW_ACTION = "com.Android.drawingviewer.closesubview";	//关闭校审意见列表，图层列表等
	public static final String LAYOUT_CHANGE_ACTION = "com.Android.drawingviewer.layoutchange";
	public static final String USER_LOGIN_ACTION = "com.gardevik.drawingviewer.userLogin";
	public static final String COMMENT_ADD_ACTION = "com.gardevik.drawingviewer.commentAdd";
}

/*
 * Lets a toolbar button track, and force, the running state of its bound command.
 */
package com.gardevik.drawingexplorer.editToolbar;

public interface GCmdButtonable {
	//按钮绑定的命令执行时开始
	void notifyCmdStarted();
	
	//应用程序认为命令完成时调用
	void notifyCmdFinished();
	
	//用来指示当前按钮绑定的命令是否未完成
	boolean isLocked();
	
	//强制改变锁定状态
	void setLocked(boolean locked);
}

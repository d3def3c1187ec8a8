package com.gardevik.drawingexplorer.editToolbar;

//工具栏左侧各个toolbaritem子工具栏
public interface GSubViewImpl {
	//子工具栏弹出窗show()前调用的函数
	void doBeforeOnShow();
}

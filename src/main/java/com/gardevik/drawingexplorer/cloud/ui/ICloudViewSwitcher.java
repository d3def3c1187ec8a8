/*
 * Switches the cloud screen between its project list and one project's files.
 */
package com.gardevik.drawingexplorer.cloud.ui;

public interface ICloudViewSwitcher {
    // 切换到文件视图
    void switchToFileView(CloudProjectItem openProjectItem);

    // 切换到项目视图
    void switchToProjectView();
}

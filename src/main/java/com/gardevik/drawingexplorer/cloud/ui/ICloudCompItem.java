/*
 * Requires each cloud list item to supply a name.
 */
package com.gardevik.drawingexplorer.cloud.ui;

//列表项实现的接口
public interface ICloudCompItem {
	String getName();
}

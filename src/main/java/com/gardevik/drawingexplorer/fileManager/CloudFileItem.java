/*
 * One row of the cloud selector: a project, folder or file, holding its project id, its own entry
 * id and its parent id.
 */
package com.gardevik.drawingexplorer.fileManager;

import com.gardevik.drawingexplorer.cloud.ui.NamedItem;

class CloudFileItem implements NamedItem{
	// 0: 项目, 1: 文件夹, 2: 文件
	public int type;
	public String projectId,fileId,name,parentId;
	final CloudFileSelectorDialog dialog;
	public CloudFileItem(CloudFileSelectorDialog dl){
		dialog=dl;
		type=0;
	}
	@Override
	public String getName() {
		return name;
	}
}

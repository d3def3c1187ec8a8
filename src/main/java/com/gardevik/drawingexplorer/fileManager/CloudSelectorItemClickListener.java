/*
 * Handles taps in the cloud selector list: folders and projects become the current level, and
 * files are opened.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CloudSelectorItemClickListener implements AdapterView.OnItemClickListener{
	final CloudFileSelectorDialog dialog;
	CloudSelectorItemClickListener(CloudFileSelectorDialog dl){
		dialog=dl;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Any tap during a download only shows a toast.
		if(dialog.downloading){
			Toast.makeText(dialog.context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
			return;
		}
		CloudFileItem ce=(CloudFileItem)dialog.adapter.getItem(pos);
		// A project item carries its root catalogue id as fileId, so it can become currentFolder
		// just like a folder.
		if(ce.type==0||ce.type==1){
			//进入子目录
			dialog.currentFolder=ce;
			dialog.refreshList();
		}else{
			//打开文件
			dialog.openCloudFile(ce,pos);
		}
	}
}

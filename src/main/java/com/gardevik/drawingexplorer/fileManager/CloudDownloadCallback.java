/*
 * Connects one cloud file download to the selector dialog: progress calls move that file's row
 * bar, and completion or failure ends the dialog's downloading state. On completion it broadcasts
 * the same open-drawing intent as an already downloaded file, then dismisses the dialog. On
 * failure it builds a localized message and shows it.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class CloudDownloadCallback implements ProgressCallback{
	final CloudFileSelectorDialog dialog;
	final int position;
	final String drawingPath;
	final CloudFileItem item;
	CloudDownloadCallback(CloudFileSelectorDialog dl,int p,String s,CloudFileItem i){
		dialog=dl;
		position=p;
		drawingPath=s;
		item=i;
	}
	@Override
	public void onProgress(int progress) {
		dialog.updateItemProgress(position,progress);
	}

	@Override
	public void onStatus(String status) {
		// A value of 100 hides the row's bar when the bar's maximum is the ProgressBar default of
		// 100.
		dialog.updateItemProgress(position,100);
		dialog.adapter.notifyDataSetChanged();
		// Clearing this lets item clicks, up-navigation and the close button work again.
		dialog.downloading=false;
		//下载完成,开始装载文件
		Intent intent=new Intent("com.gardevik.drawingexplorer.MultiDrawing");
		String filePath=drawingPath;
		intent.putExtra("Type", 1);
		intent.putExtra("DrawingName",filePath);
		intent.putExtra("IsCloud",true);
		intent.putExtra("CloudProjectId", item.projectId);
		intent.putExtra("CloudFileId", item.fileId);
		intent.putExtra("IsOpenLineType",dialog.lineTypeOpened);
		dialog.context.sendBroadcast(intent);
		dialog.drawingOpened=true;
		dialog.dismiss();
		StatsReporter.getInstance().report(10353);
	}

	@Override
	public void onError(String errorCode,String message) {
		dialog.updateItemProgress(position,100);
		dialog.downloading=false;
		StringBuffer buffer=new StringBuffer(dialog.context.getString(R.string.download));
		buffer.append(dialog.context.getString(R.string.failed)).append(": ");
		// Error code "1" shows a login prompt instead of the server message and sets needLogin,
		// which callers read through isNeedLogin().
		if(errorCode.equals("1")){
			dialog.needLogin=true;
			buffer.append(dialog.context.getString(R.string.doLoginAfterCloseDrawing));
		}else{
			buffer.append(message);
		}
		
		String msg=buffer.toString();
		MessageDialog.showMessage(dialog.context, msg);
	}

}

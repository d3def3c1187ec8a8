/*
 * Progress callback for downloading one search result, addressed by its list position. Progress
 * updates move that row's bar. A status call completes the row, ends the adapter's downloading
 * state and, if the adapter is editable, opens MainActivity on the file. An error also completes
 * the row and ends downloading, then shows a failure message unless CloudView handles the code.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.Intent;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class DownloadFileCallback implements ProgressCallback {
	final CloudFileSearchActivity activity;
	/**
	 * The index of the row in the search activity's list that this download updates.
	 */
	final int position;
	final Context context;
	final String filePath;
	final CloudFileInfo fileInfo;

	DownloadFileCallback(CloudFileSearchActivity activity, int position, Context context, String filePath, CloudFileInfo fileInfo) {
		this.activity = activity;
		this.position = position;
		this.context = context;
		this.filePath = filePath;
		this.fileInfo = fileInfo;
	}

	@Override
	public void onProgress(int percent) {
		activity.setItemProgress(position, percent);
	}

	@Override
	public void onStatus(String message) {
		// Any status call is treated as completion, so the row is forced to 100 percent whatever
		// the message.
		activity.setItemProgress(position, 100);
		// The adapter is notified so the finished row redraws before anything else happens.
		activity.fileAdapter.notifyDataSetChanged();
		// This is called on both the status and error paths, matching the isDownloading check in
		// SearchResultClickListener that blocks taps during a download.
		activity.fileAdapter.finishDownloading();
		// The drawing is opened only when the adapter is editable; otherwise the download simply
		// ends.
		if (activity.fileAdapter.isEditable())
		{
			// The extras carry the local file path, a cloud flag and the project and file ids of
			// the downloaded entry.
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("filepath", filePath);
			intent.putExtra("isCloudDrawing", true);
			intent.putExtra("cloudProjectId", fileInfo.projectId);
			intent.putExtra("cloudFileId", fileInfo.cloudFileId);
			context.startActivity(intent);
		}
	}

	@Override
	public void onError(String code, String message) {
		// The row is set to 100 even on failure, so its bar does not stay partly filled.
		activity.setItemProgress(position, 100);
		activity.fileAdapter.finishDownloading();
		
		StringBuffer sb = new StringBuffer(context.getString(R.string.download));
		sb.append(context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		message = sb.toString();
		
		// The project id is passed so CloudView can handle project-specific codes. If it returns
		// false, a generic dialog with DownloadErrorListener is shown.
		if (!CloudView.showErrorForCode(context, fileInfo.projectId, code, message))
		{
			AppUtils.showMessageDialog(context, message, new DownloadErrorListener(this, code));
		}
	}

}

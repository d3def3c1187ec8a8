/*
 * Receives extraction results from UnzipThread or ArchiveExtractor on the thread that created it,
 * here the main thread from onCreate. what 1 closes the progress dialog, opens LocaleFilesActivity
 * on extractDir and finishes. what 0 closes the dialog and shows a failure toast, leaving the
 * activity open.
 */
package com.gardevik.drawingexplorer.jieya;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.LocaleFilesActivity;

class UnzipHandler extends Handler {

	final JieYaActivity activity;

	UnzipHandler(JieYaActivity jieYaActivity) {
		super();
		activity = jieYaActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// 解压完成
			activity.progressDialog.dismiss();

			Intent intent = new Intent(activity, LocaleFilesActivity.class);
			intent.putExtra("dirpath", activity.extractDir);

			activity.startActivity(intent);
			activity.finish();
			break;
		case 0:
			// 解压失败
			activity.progressDialog.dismiss();
			Toast.makeText(activity, R.string.File_UnZipFail, Toast.LENGTH_LONG).show();
			break;
		}
	}

}

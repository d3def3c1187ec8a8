/*
 * Downloads one remote file to localpath+filename behind a modal progress dialog and can open the
 * result with an external viewer. The constructor builds the dialog. startDownload shows it and
 * starts a SybedorDownloadTread that posts OPEN_TYPE messages with index 0 to the given handler.
 * updateProgress, closeAlertDialog, onPostExecute and removeFromSharepreference act on that
 * dialog, the saved preference entry and the local file.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sybedor.android.openapi.SybedorAPI;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.wangpan.jinshan.util.Constant;

import java.io.File;

/**
 * 从网盘下载文件
 * 
 * 
 */
public class SybedorDownloadTask {
	private Context context;
	private LinearLayout view;
	private ProgressBar progressBar;
	private Dialog dialog;

	final SybedorAPI api;
	final String remotePath;
	final String localpath;
	final String filename;

	private Handler handler;

	/**
	 * Only startDownload sets this, and the dialog's cancel button uses it, so the dialog has to
	 * be shown through startDownload.
	 */
	SybedorDownloadTread download;

	public SybedorDownloadTask(Handler handler, Context context, SybedorAPI api, String localPath, String remotePath,
			String filename) {
		this.handler = handler;
		this.context = context;
		this.api = api;
		this.remotePath = remotePath;
		this.localpath = localPath;
		this.filename = filename;
		initViews();
	}

	public void startDownload() {
		showProgressBar();
		// The target path is a plain concatenation, so localPath needs a trailing separator;
		// DOWNLOAD_DIR ends with "/".
		download = new SybedorDownloadTread(api, handler, 0, localpath + filename, remotePath);
		download.setMsgWhat(Constant.OPEN_TYPE);
		download.start();

	}

	private void initViews() {
		view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sybedor_progressbar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.sybedor_progress_bar);
		dialog = new AlertDialog.Builder(context).setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog first and then interrupts the download thread.
				closeAlertDialog();
				download.cancelDownload();
			}
		}).create();
		// A tap outside the dialog does not close it while the download runs.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 
	 * 显示progressBar
	 */
	public void showProgressBar() {
		dialog.show();
	}

	/**
	 * 关闭dailog
	 */
	public void closeAlertDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 更新进度条
	 * 
	 * @param value
	 */
	public void updateProgress(int value) {
		progressBar.setProgress(value);
	}

	public void removeFromSharepreference() {
		SharedPreferences preferences = context.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The entry is keyed by the full local path, the same string the file is written to.
		editor.remove(localpath + filename);
		editor.commit();
	}

	public void onPostExecute() {
		closeAlertDialog();
		File file = new File(localpath + filename);
		// The file is opened only if it exists on disk; NO_HISTORY keeps the viewer out of the
		// back stack once the user leaves it.
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/x-autocad");
			context.startActivity(intent);
		}
	}
}

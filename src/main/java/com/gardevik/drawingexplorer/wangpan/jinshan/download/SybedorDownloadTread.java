/*
 * Runs one cloud-drive download on its own thread and reports to a Handler; every Message has what
 * set to msgType and arg2 set to index. During the transfer the listener sends arg1 as a whole
 * percent and obj as a size text. If the download call throws, a message with arg1 1000 is sent
 * and the partial local file is deleted. cancelDownload interrupts the thread.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan.download;

import android.os.Handler;
import android.os.Message;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;

import com.gardevik.drawingexplorer.wangpan.jinshan.util.Constant;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 从金山网盘下载
 * 
 * 
 */
public class SybedorDownloadTread extends Thread {

	private SybedorAPI mApi;

	// 保存至本地的地址和名字
	private String localPath;
	// 网盘文件的地址
	private String remotePath;

	/**
	 * Copied into arg2 of every message this thread sends.
	 */
	private int index;

	// 往handle发送的信息标识
	private int msgType = Constant.DOWNLOAD_TYPE;

	private Handler handler;

	public SybedorDownloadTread(SybedorAPI api, Handler handler, int index, String localPath, String remotePath) {
		super();
		this.mApi = api;
		this.handler = handler;
		this.index = index;
		this.localPath = localPath;
		this.remotePath = remotePath;
	}

	@Override
	public void run() {
		super.run();

		try {
			// Runs synchronously on this thread, and each of the three caught failures ends in
			// deleteFile.
			mApi.download(remotePath, localPath, "", false, new DownloadListener());
		} catch (KscRuntimeException e) {
			e.printStackTrace();
			deleteFile();
		} catch (KscException e) {
			e.printStackTrace();
			deleteFile();
		} catch (InterruptedException e) {
			e.printStackTrace();
			deleteFile();
		}
	}

	public void setMsgWhat(int type) {
		msgType = type;
	}

	/**
	 * 取消下载
	 * 
	 */
	public void cancelDownload() {
		this.interrupt();
	}

	private void deleteFile() {
		Message msg = Message.obtain();
		// 1000 lies outside the 0–100 range that progress messages carry in arg1.
		msg.arg1 = 1000;
		msg.arg2 = index;
		msg.what = msgType;
		handler.sendMessage(msg);
		File localFile = new File(localPath);
		if (localFile.exists()) {
			localFile.delete();
		}
	}

	private class DownloadListener extends IKscTransferListener.KscTransferListener {
		@Override
		public void onDataSended(long sizeSent, long totalSize) {
		}

		@Override
		public void onDataReceived(long sizeReceived, long totalSize) {
			// For example, 524288 of 2097152 bytes gives 25.0, which is sent as arg1 25 after
			// truncation.
			double percent = sizeReceived * 100.0d / totalSize;
			Message msg = Message.obtain();
			msg.arg1 = (int) percent;
			msg.arg2 = index;
			msg.what = msgType;
			DecimalFormat df = new DecimalFormat("#.##");
			// 已下载大小
			double downloadedSizeMb = (sizeReceived / (1024.0 * 1024.0));
			String downloadedSizeStr = df.format(downloadedSizeMb);

			// 总大小
			double totalSizeMb = (totalSize / (1024.0 * 1024.0));
			String totalSizeStr = df.format(totalSizeMb);
			// For example, 1572864 of 3145728 bytes gives "1.5Mb/3Mb", because #.## drops trailing
			// zeros.
			StringBuilder progressText = new StringBuilder(downloadedSizeStr).append("Mb/").append(totalSizeStr).append("Mb");
			msg.obj = progressText;
			handler.sendMessage(msg);
		}
	}

}

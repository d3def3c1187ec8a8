/*
 * Handles taps in the local file browser: a tapped entry that no longer exists on disk only shows
 * a notice; a folder is entered and the view refreshed, and anything else is opened.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.io.File;

/**
 * 点击本地文件系统 list 项目的处理类
 *
 */
class LocalFileItemClickListener implements AdapterView.OnItemClickListener {
	final AllLocalFilesView view;

	LocalFileItemClickListener(AllLocalFilesView view) {
		this.view = view;
	}

	/**
	 * 如果是文件夹，进入子目录，否则打开文件
	 */
	public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
		FileEntry item = (FileEntry) view.fileList.getAdapter().getItem(pos);
		File f = new File(item.path);
		if (!f.exists()) {
			// 文件不存在
			Toast.makeText(view.context, R.string.file_or_dir_not_exist,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (item.type == 0) {
			// Depth and path change together so the view's state stays in step before the refresh.
			view.pathDepth++;
			view.currentPath = f.getAbsolutePath();
			view.refresh();
		} else {
			view.fileList.openFile(item.path);
		}
	}
}

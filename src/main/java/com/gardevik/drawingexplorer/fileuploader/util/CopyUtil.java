/*
 * Copies the app's bundled "file" asset tree into the server root directory on a background task.
 * A full clean first deletes the root and cache directories and then overwrites every file;
 * otherwise only files missing on disk are copied. cancelCopy sets a flag that the recursive walk
 * checks before each asset, so copying stops at the next entry.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyUtil {

	private AssetManager manager;
	private boolean isDestroy;
	public CopyUtil(Context context) {
		manager = context.getAssets();
	}
	
	public void startCopyFile(boolean clean){
		CopyFileToSD copyfile = new CopyFileToSD();
		copyfile.execute(clean);
	}
	
	public void cancelCopy(){
		isDestroy = true;
	}
	
	private class CopyFileToSD extends AsyncTask<Boolean, Void, String>{

		@Override
		protected String doInBackground(Boolean... param) {
			try {
				// 如果是全部清除，则删除根目录和缓存目录。
				if(param[0]){
					FileCommonUtil.deleteDir(new File(Constants.SERV_ROOT_DIR));
					FileCommonUtil.deleteDir(new File(Constants.FILE_CACHE_DIR));
				}
				// Any IOException ends the copy and is logged; files already written stay on disk.
				assetsCopy("file", Constants.SERV_ROOT_DIR, param[0] ? false : true);
			} catch (IOException e) {
				Log.e("CopyUtil", "asset copy failed", e);
			}
			return null;
		}
		
		public void assetsCopy(String assetspath, String dirpath,boolean issmart) throws IOException {
			if (!isDestroy) {
				String[] files = manager.list(assetspath);
				
				// An empty listing is taken to mean assetspath is a single file to copy rather
				// than a folder.
				if (files.length == 0) {
					File f = new File(dirpath);
					// In smart mode an existing target is kept unchanged; otherwise it is created
					// or overwritten.
					if (!issmart || !f.exists()) {
						f.getParentFile().mkdirs();
						f.createNewFile();
						InputStream in = manager.open(assetspath);
						FileOutputStream fout = new FileOutputStream(f);
						write(in, fout);
					}
					
				} else {
					for (String file : files) {
						assetsCopy(join(assetspath, file), join(dirpath, file),issmart);
					}
				}
			}
		}
		/**
		 * Joins with exactly one separator when either side already supplies one, e.g.
		 * join("file", "a.html") gives "file/a.html" and join("root/", "a") gives "root/a".
		 */
		private String join(String s, String s1) {
			// 是否要添加文件分隔符
			boolean need_separator = true;

			int l = s.length();
			if (l > 0 && s.charAt(l - 1) == File.separatorChar) {
				need_separator = false;
			}
			if (need_separator && (s1.length() > 0 && s1.charAt(0) == File.separatorChar)) {
				need_separator = false;
			}
			return need_separator ? s + File.separatorChar + s1 : s + s1;
		}
		
		// 将输入流数据写至输出流
		private void write(InputStream in, OutputStream out) throws IOException {
			byte[] be = new byte[1024];
			int count;
			try {
				while ((count = in.read(be)) != -1) {
					out.write(be, 0, count);
				}

			} finally {
				// Flushes and closes both streams even when the copy fails part way.
				out.flush();
				in.close();
				out.close();
			}
		}
		
	}
}

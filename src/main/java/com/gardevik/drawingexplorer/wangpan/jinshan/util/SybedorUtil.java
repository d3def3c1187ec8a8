/*
 * Static helpers for the cloud-drive screens: list the drawing files in a folder, check
 * connectivity, and turn a serializable object into a Base64 string and back.
 * objectToSerializableString and stringToList form a pair: Java serialization plus Base64.DEFAULT
 * in one direction, and Base64 decoding plus deserialization in the other.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 工具类
 * 
 * 
 */
public class SybedorUtil {

	/**
	 * 获取目录中的dwg文件
	 */
	public static File[] getFileLists(String fileDirPath) {
		final File fileDir = new File(fileDirPath);
		// A missing folder yields null rather than an empty array.
		if (!fileDir.exists()) {
			return null;
		}
		return fileDir.listFiles(new FileFilter() {
			@SuppressLint("DefaultLocale")
			@Override
			public boolean accept(File fileObj) {
				// Entries shorter than 5 bytes are skipped.
				if (fileObj == null || fileObj.length() < 5) {
					return false;
				}
				String fileName = fileObj.getName();
				boolean acceptType;
				try {
					// The match ignores case and can fall anywhere in the name, so "Plan.DWG" and
					// "a.dwg.bak" both pass.
					acceptType = fileName.toLowerCase().lastIndexOf(".dwg") != -1;
				} catch (Exception e) {
					acceptType = false;
				}
				return acceptType;
			}
		});
	}

	/**
	 * 判断是否连接网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectNet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();
		// A network counts only if an active one exists and reports itself as available.
		if (netWorkInfo != null && netWorkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Java 对象与字符串转化
	 */
	public static String objectToSerializableString(Object list) {
		ByteArrayOutputStream bo = null;
		ObjectOutputStream oo = null;
		String encodedValue = null;
		// A null input returns null without any serializing.
		if (list == null) {
			return null;
		}
		try {
			bo = new ByteArrayOutputStream();
			oo = new ObjectOutputStream(bo);
			oo.writeObject(list);
			byte[] byteArray = bo.toByteArray();
			// DEFAULT wraps long output with line breaks, and stringToList decodes with the same
			// DEFAULT flag.
			encodedValue = Base64.encodeToString(byteArray, Base64.DEFAULT);
			return encodedValue;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				oo.flush();
				if (bo != null) {
					bo.close();
				}
				if (oo != null) {
					oo.close();
				}
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
		// This line is reached only after an IOException, so the result is null.
		return encodedValue;
	}

	/**
	 * 将Base64字符串还原为列表
	 */
	public static Object stringToList(String string) {
		Object findFriendModelList = null;
		byte[] base64 = null;
		try {
			// Base64 text is ASCII, so its UTF-8 bytes match its characters one for one.
			base64 = string.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(base64, Base64.DEFAULT)));
			// The caught stream and class errors leave the result null.
			findFriendModelList = (ArrayList) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if (ois!=null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return findFriendModelList;
	}

}

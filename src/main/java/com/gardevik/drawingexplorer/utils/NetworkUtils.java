/*
 * Reports whether the device has a connected active network of any type by asking the system
 * ConnectivityManager; having no active network gives false.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 * 
 */
public class NetworkUtils {

	/**
	 * 是否有网络，无论wifi,cmwap,ctwap
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return (info != null && info.isConnected());
	}

	/** 获取当前网络连接信息 */
	private static NetworkInfo getActiveNetworkInfo2(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}

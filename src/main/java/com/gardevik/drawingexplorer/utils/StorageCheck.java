/*
 * Sorts external storage into four status codes and checks free space against fixed byte
 * thresholds, showing a toast for any result other than normal. getSdcardState maps Environment's
 * storage state strings to these codes. handleSdcardError and getSdCardState both start from that
 * code and, for a normal card, compute free bytes as available blocks times block size from
 * StatFs. handleSdcardError toasts through Util.showToastInOtherThread and raises the threshold
 * when withCache is true. getSdCardState uses Util.showToast and only the 20MB threshold.
 */
package com.gardevik.drawingexplorer.utils;

import android.os.Environment;
import android.os.StatFs;

import com.gardevik.drawingexplorer.GApplication;

import java.io.File;

/**
 * Description: Store manager
 * 
 */
public class StorageCheck {

	private static final String TAG = "StorageCheck";
	public static final int MIN_FREE_SIZE = 15 * 1024 * 1024; // 15MB
	public static final int MIN_CACHE_FREE_SIZE = 20 * 1024 * 1024; // 20MB
	public static final int SDCARD_NORMAL = 0;
	public static final int SDCARD_FULL = 1;
	public static final int SDCARD_ERROR = 2;
	public static final int SDCARD_NOTFOUND = 3;

	/**
	 * Handles sdcard error
	 * @param withCache
	 * @return SCDARD_NORMAL or SDCARD_NOTFOUND or SCDARD_ERROR or SDCARD_FULL
	 */
	public static int handleSdcardError(boolean withCache) {
		int sdcardState = getSdcardState();

		switch (sdcardState) {
		case SDCARD_NORMAL:
			StatFs statFs = getSdcardSize();
			long blockSize = statFs.getBlockSize();
			long blocksAvailableCount = statFs.getAvailableBlocks();

			long avaiableSize = blocksAvailableCount * blockSize;

			// 需要缓存时额外预留 MIN_FREE_SIZE
			if (avaiableSize < (withCache ? MIN_FREE_SIZE : 0)
					+ MIN_CACHE_FREE_SIZE) {
				sdcardState = SDCARD_FULL;
				Util.showToastInOtherThread(GApplication.appContext,
						"SD卡剩余空间不足");
			}
			break;
		case SDCARD_ERROR:
			sdcardState = SDCARD_ERROR;
			Util.showToastInOtherThread(GApplication.appContext, "SD卡错误");
			// TODO other types of sdcard error
			break;
		case SDCARD_NOTFOUND:
			sdcardState = SDCARD_NOTFOUND;
			Util.showToastInOtherThread(GApplication.appContext, "SD卡没有挂载");
			break;
		}

		return sdcardState;
	}

	/**
	 * Differs from getSdcardState by one letter's case: this version also checks space against
	 * 20MB and toasts, while getSdcardState only maps the state.
	 */
	public static int getSdCardState() {
		int sdcardState = getSdcardState();
		switch (sdcardState) {
		case SDCARD_NORMAL:
			StatFs statFs = getSdcardSize();
			long blocksize = statFs.getBlockSize();
			long blocksAvailableCount = statFs.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int on large cards.
			if (blocksAvailableCount * blocksize < MIN_CACHE_FREE_SIZE) {
				sdcardState = SDCARD_FULL;
				Util.showToast(GApplication.appContext, "SD卡剩余空间不足");
			}
			break;
		case SDCARD_ERROR:
			sdcardState = SDCARD_ERROR;
			Util.showToast(GApplication.appContext, "SD卡错误");
			break;
		case SDCARD_NOTFOUND:
			sdcardState = SDCARD_NOTFOUND;
			Util.showToast(GApplication.appContext, "SD卡没有挂载");
			break;
		}

		return sdcardState;
	}

	/**
	 * 获取SD卡状态
	 */
	public static int getSdcardState() {
		// Any state string not matched below keeps this default of normal.
		int state = SDCARD_NORMAL;
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_BAD_REMOVAL)) {
			// 未正常卸载
			state = SDCARD_ERROR;
		} else if (sdcardState.equals(Environment.MEDIA_CHECKING)) {
			// 正在检查
			state = SDCARD_NORMAL;
		} else if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			// 挂载成功
			state = SDCARD_NORMAL;
		} else if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				|| sdcardState.equals(Environment.MEDIA_NOFS)) {
			// 只读或文件系统不可用
			state = SDCARD_ERROR;
		} else if (sdcardState.equals(Environment.MEDIA_REMOVED)
				|| sdcardState.equals(Environment.MEDIA_SHARED)) {
			// 没挂载
			state = SDCARD_NOTFOUND;
		} else if (sdcardState.equals(Environment.MEDIA_UNMOUNTABLE)) {
			// 不可挂载
			state = SDCARD_ERROR;
		} else if (sdcardState.equals(Environment.MEDIA_UNMOUNTED)) {
			// 没挂载
			state = SDCARD_NOTFOUND;
		}

		return state;
	}

	/**
	 * 获取SD卡信息
	 */
	public static StatFs getSdcardSize() {
		// Measures the external storage root, so the free space is that of the whole volume and
		// not of any app folder.
		File path = Environment.getExternalStorageDirectory();
		return new StatFs(path.getPath());
	}
}

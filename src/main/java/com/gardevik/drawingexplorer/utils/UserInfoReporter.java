/*
 * Starts a usage report as soon as it is constructed: the constructor stores the source id and
 * launches a ReportTask, which calls collectUserInfo in the background and later passes sourceId
 * to the version check.
 */
package com.gardevik.drawingexplorer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.gardevik.drawingexplorer.GApplication;

import java.util.Date;

public class UserInfoReporter {
	
	public static String mainChannel = "main";
	public static String thirdChannel = "third";
	
	String sourceId;

	public UserInfoReporter(String sourceId) {
		this.sourceId = sourceId;
		new ReportTask(this).execute();
	}

	@SuppressLint("NewApi")
	final UserinfoVO collectUserInfo() {
		Context ctx = GApplication.getInstance();
		PackageManager pm = ctx.getPackageManager();
		UserinfoVO info = new UserinfoVO();
		info.setAppFlag("0");
		try {
			PackageInfo pi = pm.getPackageInfo(GApplication.getInstance().getPackageName(), 0);
			info.setAppVersions(pi.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		info.setLongitudeAndLatitude("");
		info.setPhoneModel(Build.MODEL);
		info.setPhonenum("");
		info.setSdk(Build.VERSION.RELEASE);
		info.setOpenDate(new Date());
		info.setDeviceid(DeviceIdentity.getDeviceIdentity());

		return info;
	}

}

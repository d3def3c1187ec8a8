/*
 * Sends a usage report off the main thread: it collects device info from the owning
 * UserInfoReporter, posts it, and then either flushes or extends the local store of unsent records
 * kept by UserInfoDao. After the background work ends, the version check runs on the main thread
 * with the reporter's source id.
 */
package com.gardevik.drawingexplorer.utils;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.GApplication;

import java.util.ArrayList;

public class ReportTask extends AsyncTask<String, Void, String> {
	final UserInfoReporter owner;
	public ReportTask(UserInfoReporter reporter) {
		super();
		this.owner = reporter;
	}
	protected String reportUserInfo(String... params) {
		try {
			UserinfoVO userinfo = owner.collectUserInfo();
			HttpUtils httputils = new HttpUtils();

			String res = httputils.postSerializable(GApplication.getInstance(), null, userinfo,
					"http://stats.example/draw_mobile/common!simpleInfo.do", false);

			UserInfoDao daouserinfo = new UserInfoDao(GApplication.getInstance());
			try {

			// on success also send the locally stored records, otherwise keep this one for later
			if (res != null && "1".equals(res)) {
				ArrayList<UserinfoVO> userlist = daouserinfo.queryAllUserInfo();

				if (userlist != null && !userlist.isEmpty()) {
					String batchres = httputils.postSerializable(GApplication.getInstance(), userlist,
							null, "http://stats.example/draw_mobile/common!multiInfo.do", true);
					// Stored records are cleared only when the batch reply is exactly "1";
					// otherwise they stay for the next report.
					if (batchres != null && "1".equals(batchres)) {
						daouserinfo.clearUserInfo();
					}
				}
			} else {
				daouserinfo.insertUserInfo(userinfo);
			}

			} finally {
			// The DAO is closed on every path, including when a query or insert throws.
			daouserinfo.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always null, so onReportDone receives null on every run.
		return null;
	}

	protected void onReportDone(String result) {
		VersionChecker.checkVersion(owner.sourceId);
	}

	@Override
	protected String doInBackground(String... params) {
		return reportUserInfo(params);
	}
	@Override
	protected void onPostExecute(String result) {
		onReportDone(result);
	}

	@Override
	protected void onCancelled() {
	}

}

/*
 * Reports feature usage to a remote statistics endpoint. addUsage builds a record from two ids and
 * a device identifier, and puts any text stored under "usage" in the "functon_usage" preferences
 * in front of it. Only when the network is connected does it hand the combined string to a
 * background task that posts it. The task counts the post as a success only when the reply is JSON
 * whose ret field is 0.
 */
package com.gardevik.drawingexplorer.functionUsage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.utils.NetworkUtil;
import com.gardevik.drawingexplorer.utils.PostToService;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public enum FunctionUsageEnum {
	INSTANCE;

	public FunctionUsageEnum getInstance() {
		return INSTANCE;
	}

	/**
	 * Single-id form that sends 0 as the second id, so addUsage(10) builds a record such as
	 * "10-0-<device id>,".
	 */
	public void addUsage(int firstId) {
		addUsage(firstId, 0);
	}

	@SuppressLint("NewApi")
	public void addUsage(int firstId, int secondId) {
		Context context = GApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("functon_usage", Context.MODE_PRIVATE);
		String usage = sp.getString("usage", "");

		Date date = new Date();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device id is preferred; when it is null or empty, the hardware serial is
		// used instead.
		String usid = telephonyManager.getDeviceId();
		if(TextUtils.isEmpty(usid)){
			usid = Build.SERIAL;
		}
		StringBuilder builder = new StringBuilder();
		// Each record ends with a comma, so records can be chained one after another in a single
		// string.
		builder.append(firstId).append("-").append(secondId).append("-").append(usid).append(",");

		// When the device is offline, nothing is posted and the new record is not stored anywhere.
		if (NetworkUtil.isConnected(context)) {
			UsageTask task = new UsageTask();
			task.execute(usage + builder.toString());
		}
	}

	@SuppressWarnings("unused")
	private void saveUsage(SharedPreferences sp, String usage) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("usage", usage).commit();
	}

	private class UsageTask extends AsyncTask<String, Void, Boolean> {

		private String usage;

		@Override
		protected Boolean doInBackground(String... params) {
			String url = "http://stats.example/draw_mobile/usage!sendUsage.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usage", params[0]);
			usage = params[0];
			PostToService service = new PostToService();
			try {
				Context context = GApplication.getInstance();
				String result = service.PostRequest(context, map, null, null, url);
				if (result != null) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("ret") == 0) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

}

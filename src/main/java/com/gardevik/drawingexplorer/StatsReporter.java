/*
 * Sends usage events to a server from one background daemon thread. report queues integer event
 * codes while the user is logged in. run takes the codes one at a time, builds a request with the
 * device, version and, when logged in, user parameters, and sends it synchronously up to three
 * times.
 */
package com.gardevik.drawingexplorer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.gardevik.drawingexplorer.network.ApiRequest;
import com.gardevik.drawingexplorer.network.RequestStatus;
import com.gardevik.drawingexplorer.utils.DeviceIdentity;

import java.util.concurrent.ArrayBlockingQueue;

public class StatsReporter extends Thread {
	private static StatsReporter instance;
	/**
	 * Fair bounded queue holding at most 100 codes; offer in report drops a code when the queue is
	 * full instead of blocking the caller.
	 */
	private ArrayBlockingQueue eventQueue = new ArrayBlockingQueue(100, true);
	private String deviceId;
	private String appVersion;

	private StatsReporter() {
		super("stats");
		deviceId = DeviceIdentity.getDeviceIdentity();
		PackageManager pm = GApplication.getInstance().getPackageManager();
		// Stays empty if the package info lookup fails.
		appVersion = "";
		try {
			PackageInfo info = pm.getPackageInfo(GApplication.getInstance()
					.getPackageName(), 0);
			appVersion = String.valueOf(info.versionCode);
		} catch (NameNotFoundException er) {
			er.printStackTrace();
		}
	}

	/**
	 * Creates and starts the thread on the first call; as a daemon it does not keep the process
	 * alive.
	 */
	public static StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
			instance.setDaemon(true);
			instance.start();
		}
		return instance;
	}

	private void addCommonParams(ApiRequest request) {
		if (GApplication.getInstance().isLoggedIn) {
			request.addParam("userId", GApplication.getInstance().userId);
		}
		request.addParam("deviceType", "10");
		request.addParam("deviceId", deviceId);
		request.addParam("version", appVersion);
	}

	public void report(int code) {
		// Codes reported while logged out are discarded, not queued.
		if (GApplication.getInstance().isLoggedIn) {
			eventQueue.offer(new Integer(code));
		}
	}

	@Override
	public void run() {
		try {
			for (;;) {
				try {
					Integer code = (Integer) eventQueue.take();
					ApiRequest request = new ApiRequest(GFuncDelegate.getPath2());
					addCommonParams(request);
					request.addParam("funcId", code.toString());
					RequestStatus status = new RequestStatus();
					// Makes up to three attempts. After each failure it sleeps (4 - i) * 5000 ms,
					// so 5 s, then 10 s, then 15 s after the third, before taking the next code.
					for (int i = 3; i > 0; --i) {
						request.executeSync(status);
						if (status.isSuccess()) {
							break;
						} else {
							sleep((4 - i) * 5000);
						}
					}
				} catch (InterruptedException ex) {
					// An interrupt only drops the current code, and the loop continues.
					ex.printStackTrace();
				}
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
}

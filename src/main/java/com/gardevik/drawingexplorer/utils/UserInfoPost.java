/*
 * Collects device and app details and reports them to a stats endpoint on a background AsyncTask
 * that the constructor starts. If the single-record post does not return exactly "1", the record
 * is stored locally through UserInfoDao. If it does return "1", all stored records are posted
 * together, and the table is cleared only when that batch post also returns "1". onPostExecute
 * then starts VersionValidPost, so the version check runs after the report. The constructor calls
 * execute, which AsyncTask expects on the main thread.
 */
package com.gardevik.drawingexplorer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;

import app.common.UserInfoDao;

import java.util.ArrayList;
import java.util.Date;

public class UserInfoPost {

    public UserInfoPost() {
        PostUserInfoTask postTask = new PostUserInfoTask();
        postTask.execute();
    }

    @SuppressLint("NewApi")
    private UserinfoVO getUserInfo() {
        PackageManager pm = GApplication.getInstance()
                .getPackageManager();
        TelephonyManager telephonyManager = (TelephonyManager) GApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        UserinfoVO userVO = new UserinfoVO();
        userVO.setAppFlag("0");
        try {
            PackageInfo pi = pm.getPackageInfo(GApplication.getInstance().getPackageName(), 0);
            userVO.setAppVersions(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceId = telephonyManager.getDeviceId();
        // Devices that report no telephony device id, null or empty, fall back to the hardware
        // serial.
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = Build.SERIAL;
        }
        userVO.setDeviceid(deviceId);
        userVO.setLongitudeAndLatitude("");
        userVO.setPhoneModel(Build.MODEL);
        userVO.setPhonenum("");
        userVO.setSdk(Build.VERSION.RELEASE);
        userVO.setOpenDate(new Date());

        return userVO;
    }

    public class PostUserInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                UserinfoVO userVO = getUserInfo();
                PostToService postToService = new PostToService();
                String result = postToService.postRequest(GApplication.getInstance(),
                        null, userVO,
                        "https://stats.example/draw_mobile/common!simpleInfo.do", false);

                UserInfoDao dbManager = new UserInfoDao(GApplication.getInstance());
                try {
                // A null result (offline, non-200 or failure) is handled like a rejection, so the
                // record is queued for a later run.
                if (result == null || !"1".equals(result)) {
                    dbManager.insert(userVO);
                } else {
                    // Records are flushed only after the server has accepted a fresh single
                    // record.
                    ArrayList<UserinfoVO> userinfoVOs = dbManager.queryAll();

                    if (userinfoVOs != null && !userinfoVOs.isEmpty()) {
                        String results = postToService.postRequest(GApplication
                                        .getInstance(), userinfoVOs,
                                null,
                                "https://stats.example/draw_mobile/common!multiInfo.do", true);
                        // Without a confirmed "1" the stored rows stay and are sent again together
                        // on a later run.
                        if (results != null && "1".equals(results)) {
                            dbManager.deleteAll();
                        }
                    }
                }
                } finally {
                // This runs even when an exception is thrown above.
                dbManager.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, which satisfies AsyncTask's rule for starting
            // the next task.
            new VersionValidPost();
        }

        @Override
        protected void onCancelled() {
        }

    }
}

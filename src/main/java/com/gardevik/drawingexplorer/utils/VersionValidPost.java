/*
 * Fetches version info from an update endpoint in a background AsyncTask that the constructor
 * starts. It stores the minimum compatible version code in the "version_valid" preferences under
 * the key "minVerison". The response must be JSON with ret equal to 1 and a body string that is
 * itself JSON holding minVersion. Any other response leaves the stored value untouched, and every
 * exception is printed and dropped.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.viewer.common.CommonUtil;

import org.json.JSONObject;

public class VersionValidPost {

    public VersionValidPost() {
        PostVersionValid postTask = new PostVersionValid();
        postTask.execute();
    }

    public class PostVersionValid extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            PostToService postToservice = new PostToService();
            SharedPreferences sharedPreferences = GApplication
                    .getInstance().getSharedPreferences("version_valid", Context.MODE_PRIVATE);

            try {
                // Null file and null map send a POST with no parameters; the null Handler is only
                // touched in the file branch, so it is never used here.
                String resultStr = postToservice.PostRequest(GApplication.getInstance(),
                        null, null, null, "https://update.example/update/version/info/cadandr");

                if (resultStr != null) {
                    JSONObject checkResult = new JSONObject(resultStr);

                    if (checkResult.getInt("ret") == 1) {
                        //获取最低兼容版本
                        String versionBody = checkResult.getString("body");

                        JSONObject bodyResult = new JSONObject(versionBody);
                        // Worked cases: "12" stores 12; "2.1" stores the running app's version
                        // code; "" stores 0. A missing key makes getString throw, so nothing is
                        // stored.
                        int minVersion = 0;
                        if (!TextUtils.isEmpty(bodyResult.getString("minVersion"))) {
                            if (isValidInt(bodyResult.getString("minVersion"))) {
                                minVersion = bodyResult.getInt("minVersion");
                            } else {
                                minVersion = CommonUtil.getVersionCode();
                            }
                        }
                        // commit writes synchronously, which is acceptable because this runs on
                        // the background thread.
                        sharedPreferences.edit().putInt("minVerison", minVersion).commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Uses parseInt only as a test. "12" and "-3" are valid, while "12a", "2.1" and values beyond
     * the int range are not.
     */
    private boolean isValidInt(String intStr) {
        boolean valid = false;
        try {
            Integer.parseInt(intStr);
            valid = true;
        } catch (NumberFormatException e) {

        }
        return valid;
    }
}

/*
 * Checks for a newer app version. doInBackground fetches version info through HttpUtils and
 * reduces it to a numeric version string or "", and onPostExecute, on the UI thread, compares it
 * with the activity's versionCode. "" gives a network-problem toast, a larger number opens the
 * update dialog, and anything else gives a latest-version toast.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.utils.HttpUtils;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<String, Void, String> {

	final AboutUsActivity activity;

	public VersionCheckTask(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... aurl) {

		String newVerCode = "";

		HttpUtils hUtils = new HttpUtils();
		String result = null;

		try {
			result = hUtils.uploadFile(activity, null, null, null, "http://app-updates.example/update/version/info/cadandr");
			if (result == null) {
				return "";
			}

			JSONObject jsonResult = new JSONObject(result);
			String ret = jsonResult.getString("ret");

			// Only ret "1" with a numeric body.version yields a value. For example, body
			// {"version":"42"} returns "42", while any other ret or a non-numeric version leaves
			// "". The body field is a JSON string that is parsed a second time.
			if (ret.equals("1")) {
				String body = jsonResult.getString("body");
				JSONObject jBody = new JSONObject(body);
				if (activity.isNumeric(jBody.getString("version"))) {
					newVerCode = jBody.getString("version");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return newVerCode;
	}

	@Override
	protected void onPostExecute(String newVerCode) {

        if (newVerCode == "") {
            Toast.makeText(activity, activity.getString(R.string.network_has_problem), Toast.LENGTH_LONG).show();
            return;
        }

        // Compared as integers: a server "42" against versionCode 41 prompts an update, while a
        // versionCode of 42 or more shows the latest-version toast.
        if (Integer.parseInt(newVerCode) > activity.versionCode) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.notlatest_version))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok),
                            new VersionCheckUpdateListener(this))
                    .setNegativeButton(activity.getString(R.string.cancel),
                            new VersionCheckCancelListener(this));

            AlertDialog alert = builder.show();

            // Called after show. It enables cancelling by an outside touch on top of the builder's
            // setCancelable(false).
            alert.setCanceledOnTouchOutside(true);
        } else {
            Toast.makeText(activity, activity.getString(R.string.latest_version), Toast.LENGTH_LONG).show();
        }
	}


}

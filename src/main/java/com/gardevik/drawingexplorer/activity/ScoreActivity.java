/*
 * Shows the user's name and phone and their credit totals. Name and phone come from GApplication's
 * static fields, with the "user" SharedPreferences as a fallback. The totals come from a
 * UserScoreTask started once in onCreate. The task posts the uid through PostToService on a
 * background thread and parses the JSON reply into this activity's string fields through
 * saveScoreToSP. onPostExecute then copies those fields into the five total views on the UI
 * thread, or writes zeros if the request failed. The shake button swaps this screen for
 * ShakeActivity.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.utils.PostToService;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity {

	private ImageButton returnGSplash;
	private TextView jf_today;
	private TextView jf_this_month;
	private TextView jf_valid_total;
	private TextView jf_exchanged_total;
	private TextView jf_invalid_total;

	private TextView personName;
	private TextView personMobile;
	private Button shakeButton;

	/**
	 * Assigned only in onCreate; nothing here cancels the task.
	 */
	private UserScoreTask mAuthTask = null;
	/**
	 * These five strings are written on the task's background thread and read in onPostExecute;
	 * after saveScoreToSP each holds the server's text or "0".
	 */
	private String todayNum;
	private String monthNum;
	private String validCredits;
	private String invalidCredits;
	private String totalCredits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);

		// setWidget has to run first, because the listeners and assignToWidget use the view fields
		// it fills; in the other order those fields would still be null.
		setWidget();
		setOnclickListener();

		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		assignToWidget(sp);
		// A null or empty stored uid falls back to GApplication.uid.
		String uid = sp.getString("uid", null);
		if (TextUtils.isEmpty(uid))
		{
			uid = GApplication.uid;
		}

		mAuthTask = new UserScoreTask();
		String[] params = { uid };
		mAuthTask.execute(params);

	}

	private void setWidget() {
		shakeButton = (Button) findViewById(R.id.shake_image);
		personName = (TextView) findViewById(R.id.person_name);
		personMobile = (TextView) findViewById(R.id.person_mobile);

		returnGSplash = (ImageButton) findViewById(R.id.returnGSplash);
		jf_today = (TextView) findViewById(R.id.jf_today);
		jf_this_month = (TextView) findViewById(R.id.jf_this_month);
		jf_valid_total = (TextView) findViewById(R.id.jf_valid_total);
		jf_exchanged_total = (TextView) findViewById(R.id.jf_exchanged_total);
		jf_invalid_total = (TextView) findViewById(R.id.jf_invalid_total);
	}

	private void assignToWidget(SharedPreferences sp) {
		// The in-memory values win; preferences are read only when they are null or empty. A
		// missing name falls back to "", so the label shows with nothing after it.
		String mobilephone = GApplication.user_phone;
		String user_name = GApplication.user_name;
		if (TextUtils.isEmpty(mobilephone))
		{
			mobilephone = sp.getString("mobilephone", null);
		}
		if (TextUtils.isEmpty(user_name))
		{
			user_name = sp.getString("name", "");
		}

		CharSequence userName = new StringBuilder().append(getString(R.string.jfen_person_name)).append(user_name).toString();
		CharSequence userMobile = new StringBuilder().append(getString(R.string.jfen_person_mobile)).append(mobilephone).toString();
		personName.setText(userName);
		personMobile.setText(userMobile);
	}

	private void setOnclickListener() {
		returnGSplash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Finishing here means coming back from ShakeActivity (its return button or Back) creates
		// a new ScoreActivity, which runs onCreate again and reloads the totals.
		shakeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 指定intent要启动的类 */
				intent.setClass(ScoreActivity.this, ShakeActivity.class);
				/* 启动一个新的Activity */
				ScoreActivity.this.startActivity(intent);
				ScoreActivity.this.finish();
			}
		});
	}

	/**
	 * Only the first Back press (repeat count 0) acts, by finishing. Every key returns false and
	 * the superclass handler is never called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return false;
		}
		return false;
	}

	/**
	 * Runs on the background thread. If the reply has a "total" object, it reads todayNum and
	 * monthNum from the top level and the three credit counts from "total"; getString throws if
	 * any of those keys is missing. Without "total", the fields keep their earlier values, which
	 * are null on first load. Each field that is still null or empty then becomes "0". For
	 * example, a reply with no "total" leaves all five as "0".
	 */
	private void saveScoreToSP(JSONObject checkResult)
			throws JSONException {
		JSONObject jfTotal = checkResult.optJSONObject("total");
		if (jfTotal != null) {
			this.todayNum = checkResult.getString("todayNum");
			this.monthNum = checkResult.getString("monthNum");
			this.validCredits = jfTotal.getString("validCredits");
			this.invalidCredits = jfTotal.getString("invalidCredits");
			this.totalCredits = jfTotal.getString("totalCredits");
		}

		if (TextUtils.isEmpty(this.validCredits))
		{
			this.validCredits = "0";
		}
		if (TextUtils.isEmpty(this.invalidCredits))
		{
			this.invalidCredits = "0";
		}
		if (TextUtils.isEmpty(this.todayNum))
		{
			this.todayNum = "0";
		}
		if (TextUtils.isEmpty(this.monthNum))
		{
			this.monthNum = "0";
		}
		if (TextUtils.isEmpty(this.totalCredits))
		{
			this.totalCredits = "0";
		}

	}

	/**
	 * Returns "0" when the server's ret is 0, the server's "err" text for any other ret, and null
	 * when there is no response or a JSON or FileNotFoundException is thrown.
	 */
	public class UserScoreTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Map<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("uid", params[0]);
			PostToService postToService = new PostToService(ScoreActivity.this, valueMap, null, null, "http://score.example/draw_mobile/jf-manage!jfTotalInfo.do");
			try {
				// A null response skips parsing and leaves result null.
				String resultStr = postToService.PostRequest(ScoreActivity.this, valueMap, null, null, "http://score.example/draw_mobile/jf-manage!jfTotalInfo.do");
				if (resultStr != null) {
					JSONObject checkResult = new JSONObject(resultStr);
					// A missing "ret" key throws JSONException, which the catch below turns into a
					// null result.
					int ret = checkResult.getInt("ret");
					if (ret == 0) {
						saveScoreToSP(checkResult);
						result = "0";
					} else {
						result = checkResult.getString("err");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The exchanged view is set to "0" on both paths.
			if ("0".equals(result)) {
				jf_today.setText(todayNum);
				jf_this_month.setText(monthNum);
				jf_valid_total.setText(validCredits);
				jf_invalid_total.setText(invalidCredits);
				jf_exchanged_total.setText("0");

			} else {
				// A null result (no response or a parse error) shows no toast, only the zeros.
				if (result != null) {
					Toast.makeText(ScoreActivity.this, result, Toast.LENGTH_SHORT).show();
				}
				jf_today.setText("0");
				jf_this_month.setText("0");
				jf_valid_total.setText("0");
				jf_invalid_total.setText("0");
				jf_exchanged_total.setText("0");
			}
		}
	}

}

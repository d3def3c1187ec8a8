/*
 * Drives the sign-up screen: it checks the phone, SMS code, optional invite phone, password pair
 * and user name, asks the server to text a code to the phone, and then registers the account. The
 * get-code button starts a 60-second countdown that locks the button while UserGetcodeTask
 * requests the SMS, and a failed request ends the countdown early. The sign-up button starts
 * UserRegisterTask, which checks the code, then checks that the phone is free, then adds the user.
 * On success it saves the returned user fields to the "user" preferences and closes the screen.
 * The device id read for the SMS request is kept in a field and sent again with the code check.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.utils.NetworkUtil;
import com.gardevik.drawingexplorer.utils.PostToService;
import com.gardevik.drawingexplorer.utils.Util;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private EditText mLoginNameView;
	private EditText mPasswordView;
	private EditText mRePasswordView;
	private EditText mPhone;
	private TextView quick_login;
	private EditText smsCode;
	private Button mSignButton;
	private Button getCode;
	private Button mCancelBtn;
	private ImageButton returnGSplash;
	private ScrollView mScroll;
	private EditText invite_phone;
	/**
	 * Shared by the get-code handler, both AsyncTasks and onDestroy, so one countdown controls
	 * whether the get-code button can be pressed.
	 */
	private TimeCount time;
	/**
	 * Added after each error message but outside the red span, so only the message text is colored
	 * and the padding stays plain.
	 */
	private String spaces = "     ";
	
	/**
	 * Filled by readDeviceId the first time get-code passes validation, then reused, so the SMS
	 * request and the later code check send the same id; it stays null until that happens.
	 */
	private String deviceid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the layout is inflated so the window pans instead of resizing when the
		// keyboard opens, keeping the focused field in view inside the scroll view.
		getWindow().setSoftInputMode(  
		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// A 60,000 ms run with a 1,000 ms tick gives about 60 one-second updates on the get-code
		// button.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		
		mLoginNameView = (EditText) findViewById(R.id.sign_name);
		mPasswordView = (EditText) findViewById(R.id.sign_password);
		mRePasswordView = (EditText) findViewById(R.id.resign_password);
		mPhone = (EditText) findViewById(R.id.sign_phone);
		quick_login=(TextView) findViewById(R.id.quick_login);
		smsCode = (EditText) findViewById(R.id.smsCode);
		mSignButton = (Button) findViewById(R.id.sign_in_button);
		getCode = (Button) findViewById(R.id.get_code);
		mCancelBtn = (Button) findViewById(R.id.sign_cancel_button);
		mScroll = (ScrollView) findViewById(R.id.scroll);
		invite_phone = (EditText) findViewById(R.id.invite_name);

		quick_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
                intent.setClass(RegisterActivity.this, LoginActivity.class);  
                startActivity(intent); 
			}
		});
		
		// Returning false leaves each key unconsumed, so the phone field still receives the typed
		// characters.
		mPhone.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (!TextUtils.isEmpty(mPhone.getText().toString())) {
					Util.checkPhone(mPhone.getText().toString());
				}
				
				return false;
			}
		});
		
		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		returnGSplash = (ImageButton) findViewById(R.id.returnGSplash);
		returnGSplash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// An empty phone is reported before the format check, and the scroll to the top
				// brings the phone field and its error into view.
				if (TextUtils.isEmpty(mPhone.getText().toString())) {
					mPhone.setError(Html.fromHtml("<font color='red'>请输入手机号</font>"));
					mScroll.smoothScrollTo(0, 0);
					
				} else if (!Util.checkPhone(mPhone.getText().toString())) {
					mPhone.setError(Html.fromHtml("<font color='red'>手机号格式不正确</font>"));
					mScroll.smoothScrollTo(0, 0);
				} else {
					// Reading the id only while it is empty keeps one value across repeated taps,
					// including the random fallback from readDeviceId.
					if (TextUtils.isEmpty(deviceid)) {
						deviceid = readDeviceId();
					}
					UserGetcodeTask usergetcodeTask = new UserGetcodeTask();
					String [] params = {mPhone.getText().toString(),deviceid};
					usergetcodeTask.execute(params);
					// The countdown starts as soon as the request is queued, without waiting for
					// the server; UserGetcodeTask stops it again if the request fails.
					time.start();
				}

			}
		});

		mSignButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and only the first failing field is marked, focused
				// and scrolled to. The order is phone, phone format, SMS code, invite phone,
				// password, repeat password, user name, then password match and network.
				if (TextUtils.isEmpty(mPhone.getText().toString())) {

					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.input_phone_number);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					// The red span covers indices 0 to estring.length(); with a 10-character
					// message it colors 0 to 10 and leaves the 5 appended spaces plain.
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					mPhone.setError(ssbuilder);
					mPhone.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (!Util.checkPhone(mPhone.getText().toString())) {

					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.error_invalid_phone);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					mPhone.setError(ssbuilder);
					mPhone.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (TextUtils.isEmpty(smsCode.getText().toString())) {
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.input_security_code);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					smsCode.setError(ssbuilder);
					smsCode.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (!Util.checkPhone(invite_phone.getText().toString()) && !TextUtils.isEmpty(invite_phone.getText().toString())) {
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.error_invalid_phone);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					invite_phone.setError(ssbuilder);
					invite_phone.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (TextUtils.isEmpty(mPasswordView.getText().toString())) {
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.password_is_empty);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					mPasswordView.setError(ssbuilder);
					mPasswordView.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (TextUtils.isEmpty(mRePasswordView.getText().toString())) {
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.input_repassword);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					mRePasswordView.setError(ssbuilder);
					mRePasswordView.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (TextUtils.isEmpty(mLoginNameView.getText().toString())) {
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
					String estring = getString(R.string.input_user_name);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					mLoginNameView.setError(ssbuilder);
					mLoginNameView.requestFocus();
					mScroll.smoothScrollTo(0, 0);
				} else if (!mRePasswordView.getText().toString().equals(mPasswordView.getText().toString())) {
					Toast.makeText(RegisterActivity.this, getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtil.isConnected(RegisterActivity.this)) {
					Toast.makeText(RegisterActivity.this, getString(R.string.no_network), Toast.LENGTH_LONG)
							.show();
				} else {
					

					UserRegisterTask userRegisterTask = new UserRegisterTask();
					// The array has seven slots but only indices 0 to 4 are set; slots 5 and 6
					// stay null and UserRegisterTask reads them as email and company.
					String param[] = new String[7];
					param[0] = UUID.randomUUID().toString();
					param[1] = mLoginNameView.getText().toString();
					param[2] = mPasswordView.getText().toString();
					param[3] = mPhone.getText().toString();
					param[4] = smsCode.getText().toString();
					userRegisterTask.execute(param);
				}
			}
		});
	}
	

	/*时间计数器*/
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the 60 s run ends and is also called directly by UserGetcodeTask after a
			// failed request, restoring the retry label and clickability at once.
			getCode.setText(getString(R.string.btn_get_code_again));
			getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode.setClickable(false);
			// Whole seconds come from integer division, for example 59,400 ms left shows "59秒".
			getCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Returns a status code that onPostExecute maps to a UI action: "0" success, "1" phone already
	 * registered, "2" the add-user call failed, "3" wrong SMS code, "-1" an empty uniqueness reply
	 * or a caught exception.
	 */
	public class UserRegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The SMS code is checked first, and any non-empty result from checkCode ends the task
			// with "3" before any user request is sent.
			if (!TextUtils.isEmpty(checkCode(params[4],params[3]))) {
				return "3";
			}

			// Stays "-1" when the uniqueness reply is empty or when a FileNotFoundException or
			// JSONException is caught; an empty add-user reply also ends here because parsing it
			// throws JSONException.
			String result = "-1";

			//检查是否存在该用户
			Map<String, String> checkUserUniqueParams = new HashMap<String, String>();

			//存储参数
			checkUserUniqueParams.put("user.mobilephone", params[3]);


			Map<String, String> registerParams = new HashMap<String, String>();
			registerParams.put("user.name", params[1]);
			registerParams.put("user.mobilephone", params[3]);
			registerParams.put("user.company", params[6]);
			registerParams.put("user.email", params[5]);
			registerParams.put("user.password", params[2]);

			PostToService postToService = new PostToService(getApplicationContext(), checkUserUniqueParams, null, null, "http://api.example/draw_mobile/user!checkUserUnique.do");
			try {
				String checkResultStr = postToService.PostRequest(getApplicationContext(), checkUserUniqueParams, null, null, "http://api.example/draw_mobile/user!checkUserUnique.do");
				if (!TextUtils.isEmpty(checkResultStr)) {
					JSONObject resultJson = new JSONObject(checkResultStr);
					int ret = resultJson.getInt("ret");
					// A ret of 0 from the uniqueness check means the phone is free, and only then
					// is the add-user request sent.
					if (ret == 0) {
						PostToService postToService1 = new PostToService(getApplicationContext(), registerParams, null, null, "http://api.example/draw_mobile/user!addUser.do");

						String registerResultStr = postToService1.PostRequest(getApplicationContext(), registerParams, null, null, "http://api.example/draw_mobile/user!addUser.do");
						JSONObject registerResult = new JSONObject(registerResultStr);
						if (registerResult.getInt("ret") == 0) {
							// Each value is written and committed separately, taking uid,
							// mobilephone and name from the reply's "result" object; a missing key
							// throws JSONException and the task returns "-1".
							SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
							preferences.edit().putString("uid", registerResult.getJSONObject("result").getString("uid")).commit();
							preferences.edit().putString("mobilephone", registerResult.getJSONObject("result").getString("mobilephone")).commit();
							preferences.edit().putString("name", registerResult.getJSONObject("result").getString("name")).commit();
							// The password is read from the field as it is at this moment, not
							// from params[2].
							preferences.edit().putString("remPassword", mPasswordView.getText().toString()).commit();

							result = "0";
						} else {
							result = "2";
						}
					} else {
						//用户已存在
						result = "1";
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(final String result) {

			// Only on "0" is the phone copied into GApplication.phonenum and the screen closed;
			// the other codes keep the form open for another try.
			if (result.equals("0")) {
				
				GApplication.phonenum = RegisterActivity.this.mPhone.getText().toString();
				
				RegisterActivity.this.finish();
			} else if (result.equals("1")) {
				Toast.makeText(RegisterActivity.this, getString(R.string.phone_number_has_registed), Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {
				Toast.makeText(RegisterActivity.this, getString(R.string.server_has_problem), Toast.LENGTH_SHORT).show();
			} else if (result.equals("-1")) {
				Toast.makeText(RegisterActivity.this, getString(R.string.network_has_problem), Toast.LENGTH_SHORT).show();
			}else if (result.equals("3")) {
				
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFF0000);
				String estring = getString(R.string.error_security_code);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				// A wrong code is shown on the SMS field in the same red style as the form checks,
				// and focus moves there so the user can retype.
				smsCode.setError(ssbuilder);
				smsCode.requestFocus();
				mScroll.smoothScrollTo(0, 0);
			
			}
		}

		@Override
		protected void onCancelled() {
		}
		
		/**
		 * Returns null only when the server replies ret 0; an empty reply, a non-zero ret or a
		 * caught exception all leave "error", which the caller treats as a failed check.
		 */
		private String checkCode(String params,String phone) {

			String result = "error";

			//检查验证码是否正确
			Map<String, String> codeParams = new HashMap<String, String>();
			
			codeParams.put("sms_str", params);
			// Sends the deviceid field set by the get-code handler, matching the id sent with the
			// SMS request.
			codeParams.put("device_id", deviceid);
			codeParams.put("mobilphone", phone);
			
			PostToService postToService = new PostToService( getApplicationContext(), codeParams, null, null, "http://api.example/draw_mobile/user!checkSMS.do");
			try {
				String checkResultStr = postToService.PostRequest( getApplicationContext(), codeParams, null, null, "http://api.example/draw_mobile/user!checkSMS.do");
				if (!TextUtils.isEmpty(checkResultStr)) {
					JSONObject resultJson = new JSONObject(checkResultStr);
					int ret = resultJson.getInt("ret");
					if (ret == 0) {
						result = null;
					}else {
						result = "error";
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	}
	
	/**
	 * Asks the server to text a code to params[0], tagged with the device id in params[1]; it
	 * returns null on ret 0 and "error" otherwise, including on empty replies and caught
	 * exceptions.
	 */
	public class UserGetcodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = "error";

			Map<String, String> codeParams = new HashMap<String, String>();
			
			codeParams.put("mobilphone", params[0]);
			codeParams.put("device_id", params[1]);
			
			PostToService postToService = new PostToService( getApplicationContext(), codeParams, null, null, "http://api.example/draw_mobile/user!sendSMS.do");
			try {
				// This call passes the activity as its context, unlike the constructor on the
				// previous line, which gets the application context.
				String checkResultStr = postToService.PostRequest(RegisterActivity.this, codeParams, null, null, "http://api.example/draw_mobile/user!sendSMS.do");
				if (!TextUtils.isEmpty(checkResultStr)) {
					JSONObject resultJson = new JSONObject(checkResultStr);
					int ret = resultJson.getInt("ret");
					if (ret == 0) {
						result = null;
					}else {
						result = "error";
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// A null result means the SMS was requested; anything else ends the countdown so the
			// user can retry at once.
			if(!TextUtils.isEmpty(result)){
				time.cancel();
				// cancel stops further ticks, but the button text only changes when onFinish is
				// called by hand, since cancel does not call it.
				time.onFinish();
				Toast.makeText(RegisterActivity.this, getString(R.string.network_has_problem), Toast.LENGTH_LONG)
						.show();
			}
			
		}

	}
	
	/**
	 * Uses the telephony device id and falls back to a random UUID when it is empty, storing the
	 * result in deviceid as well as returning it.
	 */
	private String readDeviceId(){      
        TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );         
        deviceid = tm.getDeviceId();                  
        if(TextUtils.isEmpty(deviceid)){
        	deviceid = UUID.randomUUID().toString();
        }  
        return deviceid;      
	}
	
	
	

	/**
	 * This method hides the software keyboard when user taps outside the text
	 * element
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives a touch only when no view consumed it, so a tap on empty space
		// hides the keyboard of whichever view has focus.
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown here stops ticks from updating the get-code button after the
		// activity is gone.
		time.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event closes the screen; key repeats are ignored, and the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			RegisterActivity.this.finish();
		}
		return false;
	}

}

/*
 * Shows a phone-and-password login form, fills in remembered credentials from the "user"
 * preferences, checks the input locally, and then posts the credentials through PostToService on a
 * background task. onCreate wires the two checkboxes so that unticking remember-password also
 * unticks auto-login, and each box's state is written to preferences straight away. attemptLogin
 * starts nothing while mAuthTask is set, so only one UserLoginTask runs at a time. The task
 * returns "0" on success, the server's "err" text on a rejected login, or an empty string when
 * there is no usable response. onPostExecute turns that into a field error, a toast, or closing
 * the screen; a successful login also stores the user fields in GApplication.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.utils.PostToService;
import com.gardevik.drawingexplorer.utils.Util;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity{
	public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
	public static final String EXTRA_PHONE = "com.example.android.authenticatordemo.extra.EMAIL";
	private static final String[] DUMMY_CREDENTIALS = {"foo@example.com:hello", "bar@example.com:world"};

	/**
	 * Non-null while a login request is in flight. attemptLogin returns early in that case, and
	 * onPostExecute and onCancelled set it back to null so the next attempt can start.
	 */
	private UserLoginTask mAuthTask = null;

	// UI references.
	private EditText mPhoneView;
	private EditText mPasswordView;
	private TextView mLoginStatusMessageView;
	private ImageButton returnGSplash;
	/**
	 * Hold the phone and password as read at the last attempt; mPassword is also what
	 * UserLoginTask saves as the remembered password.
	 */
	private String mPhonenum;
	private String mPassword;
	//记住密码的多选框
	CheckBox remember_password;
	//自动登陆的多选框
	CheckBox automatic_logon;
	//设置空格的数量
    private String spaces = "     ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Set up the login form.		
		mPhonenum=GApplication.phonenum;
		mPhoneView = (EditText) findViewById(R.id.phonenum);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPhoneView.setText(mPhonenum);
		remember_password = (CheckBox) findViewById(R.id.remember_password);
		automatic_logon = (CheckBox) findViewById(R.id.automatic_logon);
		returnGSplash= (ImageButton) findViewById(R.id.returnGSplash);
		// ISCHECK and AUTO_ISCHECK hold the checkbox states. mobilephone, remPassword, uid and
		// name are written only after a successful login with remember-password ticked.
		final SharedPreferences sp= getSharedPreferences("user", MODE_PRIVATE);
		// The stored phone and password are filled in only when remember-password was saved as on.
		// Otherwise the phone taken from GApplication above stays, and both boxes start unticked.
		if (sp.getBoolean("ISCHECK", false)) {
			remember_password.setChecked(true);
			mPhoneView.setText(sp.getString("mobilephone", ""));
			mPasswordView.setText(sp.getString("remPassword", ""));
			automatic_logon.setChecked(sp.getBoolean("AUTO_ISCHECK",false));
		} else {
			automatic_logon.setChecked(false);
			remember_password.setChecked(false);
		}
		
		//快速注册的监听器
		TextView quickRegister = (TextView) findViewById(R.id.quick_registe);
		quickRegister.setFocusable(true);
        quickRegister.setClickable(true);
        quickRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            	startActivity(intent);
			}
		});
		//返回启动界面
		returnGSplash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		// 记住密码的多选框的监听器
		remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each change is committed at once, so the preference follows the box even if no
				// login is attempted. Unticking also unticks auto-login, which fires that box's
				// listener too.
				if (remember_password.isChecked()) {
					sp.edit().putBoolean("ISCHECK",true).commit();
				} else {
					sp.edit().putBoolean("ISCHECK", false).commit();
					automatic_logon.setChecked(false);
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});
		
		//自动登陆的多选框的监听器
		automatic_logon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (automatic_logon.isChecked()) {
					sp.edit().putBoolean("AUTO_ISCHECK",true).commit();
				} else {
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});
		
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Logs in when the editor action is the login action id or IME_NULL, such
						// as Enter on a hardware keyboard. Returning true consumes the event.
						if (id == R.id.login || id == EditorInfo.IME_NULL) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		findViewById(R.id.login_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						attemptLogin();
					}
				});
	}


	/**
	 * Marks each failed field with an error and focuses it, and starts the background task only if
	 * every check passed. The password is checked before the phone, so when both fail, focusView
	 * ends on the phone field because it is assigned last.
	 */
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mPhoneView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mPhonenum = mPhoneView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check that a password was entered.
		if (TextUtils.isEmpty(mPassword)) {
			// For a 10-character message the red span covers 0 to 10, and the five appended spaces
			// stay uncoloured.
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);  
	        String estring = getString(R.string.error_field_required);
	        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces); 
	        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			mPasswordView.setError(ssbuilder);
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid phone, if the user entered one.
		if (TextUtils.isEmpty(mPhonenum)) {
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);  
	        String estring = getString(R.string.error_field_required);
	        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces); 
	        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			mPhoneView.setError(ssbuilder);
			focusView = mPhoneView;
			cancel = true;
		} else if (!Util.checkPhone(mPhoneView.getText().toString())) {
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);  
	        String estring = getString(R.string.error_invalid_phone);
	        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces); 
	        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			mPhoneView.setError(ssbuilder);
			focusView = mPhoneView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show the signing-in status, and kick off a background task to
			// perform the user login attempt.
			mLoginStatusMessageView
					.setText(R.string.login_progress_signing_in);
			mAuthTask = new UserLoginTask();
			// Order matters: doInBackground reads index 0 as the phone and index 1 as the
			// password.
			String[] params ={mPhoneView.getText().toString(),mPasswordView.getText().toString()};
			mAuthTask.execute(params);
		}
	}
	
	
	/**
	 * Runs the login request off the UI thread and returns a status string that onPostExecute
	 * interprets.
	 */
	public class UserLoginTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// Stays empty if the request returns null or a JSONException or FileNotFoundException
			// is caught. onPostExecute shows that case as a network-problem toast.
			String tokenResult= "";
			Map<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("password", params[1]);
            valueMap.put("mobilephone", params[0]);
            PostToService postToService=new PostToService(LoginActivity.this,valueMap,null,null,"http://service.example/draw_mobile/login!check.do");
            String resultStr=null;
            try {
                resultStr = postToService.PostRequest(LoginActivity.this,valueMap,null,null,"http://service.example/draw_mobile/login!check.do");
                if(resultStr!=null){
                JSONObject checkResult= new JSONObject(resultStr);
                int resultCode= checkResult.getInt("ret");
                // A "ret" of 0 means success, with the user data under "result". Any other value
                // takes the message from "err", which onPostExecute compares with the app's string
                // resources.
                if (resultCode ==0) {
                	SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                	String uid=checkResult.getJSONObject("result").getString("uid");
                	String userName=checkResult.getJSONObject("result").getString("name");
                	String userPhone=checkResult.getJSONObject("result").getString("mobilephone");
                	// The checkbox is read when the response arrives, and the credentials are
                	// saved only if it is ticked then.
                	if(remember_password.isChecked()){
                	  sp.edit().putString("uid", uid).commit();
                	  sp.edit().putString("mobilephone", userPhone).commit();
                	  sp.edit().putString("name", userName).commit();
                	  sp.edit().putString("remPassword", mPassword).commit();
                	}
                	// Set whatever the remember setting is, so other screens can read the
                	// logged-in user from these application-wide static fields.
                	GApplication.uid=uid;
                	GApplication.user_name=userName;
                	GApplication.user_phone=userPhone;
                	// "0" is the success marker that onPostExecute checks before calling
                	// GoToDrawList.
                	tokenResult="0";
				}else{
					tokenResult = checkResult.getString("err");
				  }  
                }
			} catch (JSONException e) {
			   e.printStackTrace();
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			}
			 return tokenResult;
        }
		
		
		@Override
		protected void onPostExecute(final String tokenResult) {
			// Cleared first so that a new attempt is allowed whatever the outcome.
			mAuthTask = null;
			
			// The server's err text is matched exactly against string resources. A non-empty err
			// that matches neither resource leads to none of the branches below.
			if (tokenResult.equals(getString(R.string.error_incorrect_password))) {
				mPasswordView.setError(new StringBuilder(getString(R.string.error_incorrect_password)).append(spaces).toString());
				mPasswordView.requestFocus();
			}
			if (tokenResult.equals(getString(R.string.user_name_not_exist))) {
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);  
		        String estring = getString(R.string.user_name_not_exist);
		        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring).append(spaces); 
		        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				mPhoneView.setError(ssbuilder);
				mPhoneView.requestFocus();
			}
			// An empty result comes only from a null response or a caught exception in
			// doInBackground.
			if (TextUtils.isEmpty(tokenResult)) {
				Toast.makeText(LoginActivity.this, getString(R.string.network_has_problem), Toast.LENGTH_LONG).show();
			}
			if(tokenResult.equals("0")){
			    GoToDrawList();
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
		}
	}
	
	/**
	 * Removes the "jump_activity" marker from the drawing_info preferences when it names the score
	 * screen, then finishes so control goes back to the previous activity on the stack.
	 */
	private void GoToDrawList(){		
    	SharedPreferences sp = getSharedPreferences("drawing_info",MODE_PRIVATE);
    	String jump_activity=sp.getString("jump_activity", null);
    	if(jump_activity!=null){
    		  if (jump_activity.equals(getString(R.string.key_ScoreActivity))) {
    			  sp.edit().remove("jump_activity").commit();
			 } 
    }
    finish();
    }
	
	///////////////////软键盘收缩///////////////////////
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch reaches this method only when no child view consumed it. On the down event the
		// soft keyboard is hidden for whichever view has focus.
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (this.getCurrentFocus() != null)
			{
				if (this.getCurrentFocus().getWindowToken() != null)
				{
					manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the screen on the first Back press; key repeats from a held button are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
		finish();
		}
		return false;
	}
}

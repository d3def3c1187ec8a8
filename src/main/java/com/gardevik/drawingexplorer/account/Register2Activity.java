/*
 * Second step of registration: the user types the code sent to the number passed as the "mobile"
 * extra, then a password twice. Opening the screen with a number starts a 60-second
 * ResendCodeTimer and shows a "sent" toast. A new code can be requested through requestPayment.
 * Once the network and the input checks pass, a RegisterTask receives the number, code and
 * password. onDestroy stops the timer and cancels a running task.
 */
package com.gardevik.drawingexplorer.account;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.utils.DeviceIdentity;

public class Register2Activity extends PayBaseActivity implements OnClickListener {
	private String mobile;
	
	private ImageButton backButton;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText password2Input;
	private TextView remindText;
	TextView getCodeText;
	private Button okButton;
	private RegisterTask registerTask;
	private ResendCodeTimer countDownTimer;
	private LoadingDialog loadingDialog;
	/**
	 * Package-private, filled once from DeviceIdentity in onCreate.
	 */
	String deviceId;
	
	@Override
	public void onPayStarted() {
		if (loadingDialog !=null) loadingDialog.dismiss();
		super.onPayStarted();
	}

	@Override
	public void onPayCompleted(String mobile) {
		super.onPayCompleted(mobile);
		if (loadingDialog !=null) loadingDialog.dismiss();
		AlertMessageDialog.newInstance(this, null, getString(R.string.send_success)).show();
		
	}
	
	@Override
	public void requestPayment(String title, String mobile) {
		loadingDialog = LoadingDialog.create(this, getString(R.string.pwdreset_loading));
		loadingDialog.show();
		super.requestPayment(title, mobile);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register2_titlebar_back_view:{
				finish();
				break;
			}
			case R.id.register2_getcode_txt:{
				//发送验证码
				if (!NetworkUtils.isNetworkConnected(this)) {
					Toast.makeText(this, this.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG ).show();
					return;
				}
				if(mobile!=null&&!mobile.trim().equals("")){
					// Unlike the password-reset screen, requesting a new code here does not
					// restart the timer.
					requestPayment(mobile, ApiUrls.signupSmsUrl);
				}
                break;
			}
			case R.id.register2_ok_btn:{
				// The network is checked before any field validation, so offline users see the
				// connection toast instead of input errors.
				if (!NetworkUtils.isNetworkConnected(this)) {
					Toast.makeText(this, this.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG ).show();
					return;
				}
				if(verifyCodeInput.getText().toString().trim().equals("")) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.code_empty)).show();
				} else if(passwordInput.getText().toString().trim().equals("")) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.pwd_empty)).show();
				} else if(!(passwordInput.getText().toString().equals(password2Input.getText().toString()))) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.pwd_notsame)).show();
				} else {
					registerTask = new RegisterTask(this);
					registerTask.execute(mobile, verifyCodeInput.getText().toString(), passwordInput.getText().toString());
				}
				break;
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		remindText = (TextView) this.findViewById(R.id.register2_remind_txt);
		getCodeText = (TextView) this.findViewById(R.id.register2_getcode_txt);
		verifyCodeInput = (EditText) this.findViewById(R.id.register2_verifycode);
		passwordInput = (EditText) this.findViewById(R.id.register2_password);
		password2Input = (EditText) this.findViewById(R.id.register2_password2);
		okButton = (Button) this.findViewById(R.id.register2_ok_btn);
		backButton = (ImageButton) this.findViewById(R.id.register2_titlebar_back_view);
		getCodeText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mobile = getIntent().getStringExtra("mobile");
		// Appends the number to the reminder text. A missing extra shows as "null".
		remindText.setText(remindText.getText().toString()+mobile);
		deviceId = DeviceIdentity.getDeviceIdentity();
		// 60000 ms in total with a tick every 1000 ms, matching the reset screen's timer.
		countDownTimer = new ResendCodeTimer(this, 60000, 1000);
		if(mobile!=null){
			countDownTimer.start();
		}
		// Shown on every creation, even when no number arrived and the timer was not started.
		Toast.makeText(this, getString(R.string.send_ok), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Stopping the timer keeps its ticks from reaching this activity after it is
			// destroyed.
			countDownTimer.cancel();
		}
		if (registerTask != null) {
			if (registerTask.getStatus() == AsyncTask.Status.RUNNING) {
				registerTask.cancel(true);
			}
		}
		super.onDestroy();
	}
}

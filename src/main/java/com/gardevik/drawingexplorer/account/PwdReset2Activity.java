/*
 * Second step of password reset: the user enters the code sent to the number passed in as the
 * "mobile" extra, plus a new password typed twice. A 60-second timer starts as soon as the screen
 * opens with a number, and it restarts whenever a new code is requested. When the input is valid
 * and the network is up, a PwdResetSubmitTask receives the number, code and password. onDestroy
 * stops both the timer and a running task.
 */
package com.gardevik.drawingexplorer.account;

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

public class PwdReset2Activity extends PayBaseActivity implements OnClickListener {
	private String mobile;
	
	private ImageButton backButton;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText password2Input;
	private TextView remindText;
	TextView getCodeText;
	private Button okButton;
	private PwdResetSubmitTask resetPasswordTask;
	private ResendCountDownTimer countDownTimer;
	private LoadingDialog loadingDialog;
	
	@Override
	public void onPayStarted() {
		if (loadingDialog !=null) loadingDialog.dismiss();
		super.onPayStarted();
	}

	@Override
	public void onPayCompleted(String mobileNum) {
		super.onPayCompleted(mobileNum);
		if (loadingDialog !=null) loadingDialog.dismiss();
		// Reports a successful send in a dialog; unlike step one, this screen stays open.
		AlertMessageDialog.newInstance(this, null, getString(R.string.send_success)).show();
		
	}
	
	@Override
	public void requestPayment(String title, String mobile) {
		loadingDialog = LoadingDialog.create(this, this.getString(R.string.pwdreset_loading));
		loadingDialog.show();
		super.requestPayment(title, mobile);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pwd_reset2_titlebar_back_view:{
				finish();
				break;
			}
			case R.id.pwd_reset2_getcode_txt:{
				// Requesting a new code needs a non-blank number from the intent. Otherwise the
				// tap does nothing.
				if(mobile!=null&&!mobile.trim().equals("")){
					if (!NetworkUtils.isNetworkConnected(this)) {
						Toast.makeText(this, this.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG ).show();
						return;
					}
					// The timer starts before the request is sent, so its countdown runs whether
					// or not the send succeeds.
					countDownTimer.start();
					requestPayment(mobile, ApiUrls.resetSmsUrl);
				}
                break;
			}
			case R.id.pwd_reset2_ok_btn:{
				// Checks run in order: code present, password not blank, both entries equal. Only
				// the first failing check shows its message.
				if(verifyCodeInput.getText().toString().trim().equals("")) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.code_empty)).show();
				} else if(passwordInput.getText().toString().trim().equals("")) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.pwd_empty)).show();
				} else if(!(passwordInput.getText().toString().equals(password2Input.getText().toString()))) {
					AlertMessageDialog.newInstance(this, null, getString(R.string.pwd_notsame)).show();
				} else {
					if (!NetworkUtils.isNetworkConnected(this)) {
						Toast.makeText(this, this.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG ).show();
						return;
					}
					resetPasswordTask = new PwdResetSubmitTask(this);
					// The task receives its arguments in this order: number, code, new password.
					resetPasswordTask.execute(mobile, verifyCodeInput.getText().toString(), passwordInput.getText().toString());
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset2);
		remindText = (TextView) this.findViewById(R.id.pwd_reset2_remind_txt);
		getCodeText = (TextView) this.findViewById(R.id.pwd_reset2_getcode_txt);
		verifyCodeInput = (EditText) this.findViewById(R.id.pwd_reset2_verifycode);
		passwordInput = (EditText) this.findViewById(R.id.pwd_reset2_password);
		password2Input = (EditText) this.findViewById(R.id.pwd_reset2_password2);
		okButton = (Button) this.findViewById(R.id.pwd_reset2_ok_btn);
		backButton = (ImageButton) this.findViewById(R.id.pwd_reset2_titlebar_back_view);
		getCodeText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The timer runs for 60000 ms in total and ticks every 1000 ms, which is 60 one-second
		// ticks.
		countDownTimer = new ResendCountDownTimer(this,60000,1000);
		mobile = getIntent().getStringExtra("mobile");
		// Appends the number to the layout's reminder text. A missing extra appends the four
		// characters "null".
		remindText.setText(remindText.getText().toString()+mobile);
		if(mobile!=null){
			// Starts the countdown at once only when a number arrived, since step one has just
			// sent a code to it.
			countDownTimer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Cancelling keeps the timer from firing its ticks after the activity is gone.
			countDownTimer.cancel();
		}
		if (resetPasswordTask != null) {
			if (resetPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
				resetPasswordTask.cancel(true);
			}
		}
		super.onDestroy();
	}
}

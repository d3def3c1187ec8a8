/*
 * First step of password reset: collects a mobile number and asks for a verification code to be
 * sent to it. onClick validates the number and the network, then shows a confirmation dialog whose
 * listener continues the flow. requestPayment shows a loading dialog before handing off to the
 * base class. The onPayStarted and onPayCompleted callbacks close that dialog, and completion
 * opens PwdReset2Activity with the number.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.ConfirmDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;

public class PwdReset1Activity extends PayBaseActivity implements OnClickListener {
	private ImageButton backButton;
	private Button	nextButton;
	EditText mobileInput;
	PwdResetSendCodeTask sendCodeTask;
	private LoadingDialog loadingDialog;
	
	@Override
	public void onPayStarted() {
		// Closes the loading dialog opened in requestPayment. The null check covers a callback
		// that arrives before any request was made.
		if (loadingDialog !=null) loadingDialog.dismiss();
		super.onPayStarted();
	}

	@Override
	public void onPayCompleted(String mobileNum) {
		super.onPayCompleted(mobileNum);
		if (loadingDialog !=null) loadingDialog.dismiss();
		
		Intent intent = new Intent(this, PwdReset2Activity.class);
		// The "mobile" key must match the key PwdReset2Activity reads in its onCreate.
		intent.putExtra("mobile", mobileNum);
		this.startActivity(intent);
	}
	
	@Override
	public void requestPayment(String title, String mobile) {
		// A new dialog is created per request, and the field keeps the latest one so both
		// callbacks can dismiss it.
		loadingDialog = LoadingDialog.create(this, getString(R.string.pwdreset_loading));
		loadingDialog.show();
		super.requestPayment(title, mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pwd_reset1_titlebar_back_view:{
				finish();
				break;
			}
			case R.id.pwd_reset1_next_btn:{
				// Blank or whitespace-only input is rejected first.
				if(mobileInput.getText().toString().trim().equals("")) {
					AlertMessageDialog dlg = new AlertMessageDialog(this);
					dlg.setContent(getString(R.string.phone_not_empty),null);
					dlg.show();
				} else if(mobileInput.getText().toString().length()!=11) {
					AlertMessageDialog dlg = new AlertMessageDialog(this);
					dlg.setContent(getString(R.string.phone_length_error),null);
					dlg.show();
				} else {
					// Without a connection it shows a toast and returns before the confirmation
					// dialog is built.
					if (!NetworkUtils.isNetworkConnected(this)) {
						Toast.makeText(this, this.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG ).show();
						return;
					}

					ConfirmDialog.newInstance(
							this,
							null,
							getString(R.string.send_code)+mobileInput.getText().toString(),
							new SendCodeClickListener(this)).show();
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset1);
		backButton = (ImageButton) this.findViewById(R.id.pwd_reset1_titlebar_back_view);
		mobileInput = (EditText) this.findViewById(R.id.pwd_reset1_mobile);
		nextButton = (Button) this.findViewById(R.id.pwd_reset1_next_btn);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		if (sendCodeTask != null) {
			// Only a task still running is cancelled, with interruption allowed, so no background
			// work outlives the activity.
			if (sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
				sendCodeTask.cancel(true);
			}
		}
		super.onDestroy();
	}
}

/*
 * First step of registration: the user must tick a privacy agreement, then enters a mobile number.
 * A confirmation dialog then continues the flow through RegisterSendCodeClickListener. The tip
 * text beside the checkbox carries two styled, tappable phrases for the terms and the privacy
 * policy. As in the password-reset screens, requestPayment shows a loading dialog, and the base
 * class callbacks close it. onPayCompleted then opens Register2Activity with the number under
 * "mobile".
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.ConfirmDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;

public class Register1Activity extends PayBaseActivity implements OnClickListener {
	private ImageButton backButton;
	Button	nextButton;
	LinearLayout tipLayout;
	EditText mobileInput;
	RegisterUserCheckTask checkTask;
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
		Intent intent = new Intent(this, Register2Activity.class);
		intent.putExtra("mobile", mobileNum);
		startActivity(intent);
	}
	
	@Override
	public void requestPayment(String title, String mobile) {
		loadingDialog = LoadingDialog.create(this, getString(R.string.pwdreset_loading));
		loadingDialog.show();
		super.requestPayment(title, mobile);
	}
	
	private TextView privacyText;
	private CheckBox privacyCheckBox;
	private LinearLayout checkedLayout;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register1_titlebar_back_view: {
			finish();
			break;
		}
		case R.id.register1_next_btn: {
			// The agreement is checked before the number, so an unticked box blocks even a valid
			// number and triggers the shake.
			if(validatePrivacyAgreed()) {
			if(mobileInput.getText().toString().trim().equals("")) {
				AlertMessageDialog dlg = new AlertMessageDialog(this);
				dlg.setContent(getString(R.string.phonenum_not_empty),null);
				dlg.show();
			} else if(mobileInput.getText().toString().length()!=11) {
				AlertMessageDialog dlg = new AlertMessageDialog(this);
				dlg.setContent(getString(R.string.phone_length_error),null);
				dlg.show();
			} else {
				ConfirmDialog.newInstance(this, null,getString(R.string.code_send)+mobileInput.getText().toString(),
						new RegisterSendCodeClickListener(this)).show();
			}
		}
			break;
		}
		case R.id.tvTrivacy: {
			// Tapping the tip text ticks the box but never unticks it.
			if(!privacyCheckBox.isChecked()) {
				agreePrivacy();
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		backButton = (ImageButton) this.findViewById(R.id.register1_titlebar_back_view);
		mobileInput = (EditText) this.findViewById(R.id.register1_mobile);
		nextButton = (Button) this.findViewById(R.id.register1_next_btn);
		privacyCheckBox = (CheckBox) this.findViewById(R.id.check_privacy);
		privacyText = (TextView) this.findViewById(R.id.tvTrivacy);
		tipLayout = (LinearLayout) this.findViewById(R.id.tvCheckedTip);
		checkedLayout = (LinearLayout) this.findViewById(R.id.llChecked);
		privacyText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(getString(R.string.privacy_userregister_tips));
		TermsSpan termsText = new TermsSpan(this);
		PrivacySpan privacyTextView = new PrivacySpan(this);
		String termsStr = getString(R.string.alert_userprotocol);
		String privacyStr=getString(R.string.alert_privacypolicy);
		// Each phrase is located inside the full tip string. If a phrase is absent, indexOf
		// returns -1 and setSpan rejects that negative start.
		int termsIndex = getString(R.string.privacy_userregister_tips).indexOf(termsStr);
		int privacyIndex = getString(R.string.privacy_userregister_tips).indexOf(privacyStr);
		spannableStringBuilder.setSpan(termsText, termsIndex, termsIndex+termsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(privacyTextView, privacyIndex, privacyIndex+privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Two separate color spans are needed, because attaching one span object a second time
		// moves it instead of adding a copy.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
		spannableStringBuilder.setSpan(colorSpan, termsIndex, termsIndex+termsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(colorSpan1, privacyIndex, privacyIndex+privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what lets click-handling spans in this text receive taps.
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		privacyText.setText(spannableStringBuilder);
		privacyCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
	}
	
	/**
	 * Returns whether the box is ticked. When it is not, the box row shakes and the tip shows;
	 * when it is, the tip is hidden.
	 */
	public boolean validatePrivacyAgreed() {
		boolean validated = true;
		if (!isPrivacyAgreed()) {
			// Moves 6 pixels left and back, 100 ms per pass. With 3 repeats in REVERSE mode that
			// makes 4 passes, about 400 ms of shaking.
			TranslateAnimation mAnimation = new TranslateAnimation(0, -6, 0, 0);
			mAnimation.setInterpolator(new OvershootInterpolator());
			mAnimation.setDuration(100);
			mAnimation.setRepeatCount(3);
			mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
			checkedLayout.startAnimation(mAnimation);
			tipLayout.setVisibility(View.VISIBLE);
			validated = false;
		}else {
			tipLayout.setVisibility(View.GONE);
		}
		return validated;
	}
	
	public void agreePrivacy() {
		if (!isPrivacyAgreed()) {
			privacyCheckBox.setChecked(true);
		}
	}
	
	public boolean isPrivacyAgreed() {
		return privacyCheckBox.isChecked();
	}

	@Override
	protected void onDestroy() {
		if (checkTask != null) {
			if (checkTask.getStatus() == AsyncTask.Status.RUNNING) {
				checkTask.cancel(true);
			}
		}
		super.onDestroy();
	}
}

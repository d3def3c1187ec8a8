/*
 * Counts down the resend-code button on Register2Activity. Each tick disables getCodeText and
 * shows the whole seconds left; when the countdown finishes, the text is reset and the button
 * becomes clickable again.
 */
package com.gardevik.drawingexplorer.account;

import android.os.CountDownTimer;

import com.gardevik.drawingexplorer.R;

// 重新获取验证码倒计时
class ResendCodeTimer extends CountDownTimer {
	final Register2Activity activity;

	public ResendCodeTimer(Register2Activity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// The finish handler is the only place the button is made clickable again.
		activity.getCodeText.setText(activity
				.getString(R.string.resend_code));
		activity.getCodeText.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeText.setClickable(false);
		// Integer division drops the fraction, so 59900 ms shows 59 and the last tick shows 0 or
		// more.
		activity.getCodeText.setText(activity
				.getString(R.string.resend)
				+ (millisUntilFinished / 1000) + activity.getString(R.string.miao));
	}
}

/*
 * Countdown for the SMS code button on the login screen. Each tick disables sendCodeButton and
 * shows the seconds left ahead of the resend text. onFinish restores the original label and makes
 * the button clickable again.
 */
package com.gardevik.drawingexplorer.account;

import android.os.CountDownTimer;

import com.gardevik.drawingexplorer.R;

/**
 * 发送验证码倒计时
 *
 */
class SmsCountDownTimer extends CountDownTimer
{
    final LoginActivity1 activity;

    public SmsCountDownTimer(LoginActivity1 activity, long millisInFuture,
                             long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendCodeButton.setText(activity.getString(R.string.sms_code));
        activity.sendCodeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setClickable(false);
        // The seconds come from integer division, so 4999 ms left shows as 4.
        activity.sendCodeButton.setText(millisUntilFinished/1000 + activity.getString(R.string.miao)+ activity.getString(R.string.sms_resend));
    }
}

/*
 * Countdown for resending the SMS code on the second password-reset screen. While it runs, the
 * activity's getCodeText cannot be clicked and shows the seconds left. When it finishes, the text
 * offers a resend and becomes clickable again.
 */
package com.gardevik.drawingexplorer.account;

import android.os.CountDownTimer;

import com.gardevik.drawingexplorer.R;

/**
 * 重新发送短信的倒时器
 *
 */
class ResendCountDownTimer extends CountDownTimer
{
    final PwdReset2Activity activity;

    public ResendCountDownTimer(PwdReset2Activity activity, long millisInFuture,
                                long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.getCodeText.setText(activity.getString(R.string.resend_code));
        activity.getCodeText.setClickable(true);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.getCodeText.setClickable(false);
        // Integer division truncates the seconds, so 59500 ms left is shown as 59.
        activity.getCodeText.setText(activity.getString(R.string.resend)+(millisUntilFinished / 1000) + activity.getString(R.string.miao));
    }
}

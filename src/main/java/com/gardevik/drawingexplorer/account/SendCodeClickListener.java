/*
 * Confirm handler for requesting a password-reset SMS code. Without a network connection it shows
 * a long toast and returns. Otherwise it starts a PwdResetSendCodeTask with the activity's mobile
 * input text and keeps it on the activity as sendCodeTask.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.ConfirmListener;

/**
 * 忘记密码验证码点击事件
 *
 */
class SendCodeClickListener implements ConfirmListener
{
    final PwdReset1Activity activity;

    SendCodeClickListener(PwdReset1Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirm()
    {
        if (!NetworkUtils.isNetworkConnected(activity)){
            Toast.makeText(activity, activity.getString(R.string.please_connect_wifi), Toast.LENGTH_LONG)
                    .show();
            return ;
        }
        activity.sendCodeTask = new PwdResetSendCodeTask(activity);
        activity.sendCodeTask.execute(activity.mobileInput.getText().toString());
    }

}

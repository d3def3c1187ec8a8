/*
 * Confirm handler for requesting a registration SMS code. Without a network connection it shows a
 * long toast and stops; otherwise it starts a RegisterUserCheckTask with the mobile number typed
 * in the activity.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.ConfirmListener;

/**
 * 点击获取短信验证码后的回调
 *
 */
class RegisterSendCodeClickListener implements ConfirmListener
{
    final Register1Activity activity;

    RegisterSendCodeClickListener(Register1Activity activity)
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
        // Stored on the activity so the activity holds a reference to the running check.
        activity.checkTask = new RegisterUserCheckTask(activity);
        activity.checkTask.execute(activity.mobileInput.getText().toString());
    }

}

/*
 * Runs when the user confirms the password-reset success dialog. If the application reports a
 * logged-in user, it logs out first. It then starts DefaultActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * so activities above an existing DefaultActivity in the task are finished.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.activity.DefaultActivity;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

/**
 * 重置密码成功的回调
 *
 */
class PwdResetSuccessCallback implements AlertConfirmListener
{
    final PwdResetSubmitTask task;

    PwdResetSuccessCallback(PwdResetSubmitTask task)
    {
        this.task = task;
    }

    @Override
    public void onConfirm()
    {
        GApplication app = (GApplication)task.activity.getApplication();
        if (app.isLoggedIn)
            app.logout();
        
        Intent intent = new Intent(task.activity, DefaultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        task.activity.startActivity(intent);
    }
}

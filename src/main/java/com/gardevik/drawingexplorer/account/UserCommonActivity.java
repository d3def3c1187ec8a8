/*
 * Sends an account and password through LoginApi and turns the result into callbacks. Success
 * passes the account, not the server's result, to onLoginSuccess; failure calls hideLoading and
 * shows the error message in a dialog.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import app.dialog.TwoTextDialog;
import app.login.LoginApi;
import app.login.ResultCallback;

public class UserCommonActivity extends Activity{
	public void login(final String account, final String password) {
		new LoginApi().requestServerTime(password, account, new ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				onLoginSuccess(account);
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				hideLoading();
				// Skips the dialog when the activity is already finishing, since it may be closing
				// by the time the callback arrives.
				if(!isFinishing()){
					TwoTextDialog.create(UserCommonActivity.this, null, errorMsg).show();
				}
			}
		});

	}
	public void hideLoading(){};
	public void onLoginSuccess(String result){};
}

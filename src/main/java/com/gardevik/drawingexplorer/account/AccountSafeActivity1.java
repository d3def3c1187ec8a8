/*
 * Shows an account-deletion screen where a confirmation check box must be ticked before the delete
 * button sends a close-account request. The request carries the signed-in user's id, token and
 * name from the application singleton, and its result goes to an AccountSafeCallback bound to this
 * activity.
 */
package com.gardevik.drawingexplorer.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.network.ApiRequest;

public class AccountSafeActivity1 extends TitleBarActivity {

	private LinearLayout llDeleteChecked;
	private CheckBox ckDeleteChecked;
	Button btDeleteAccount;
	
	private void initTitleViews() {
		
		llDeleteChecked = (LinearLayout) findViewById(R.id.llAccountDeleteChecked);
		ckDeleteChecked = (CheckBox) findViewById(R.id.ckAccountDeleteChecked);
		btDeleteAccount = (Button) findViewById(R.id.btDeleteAccount);
		
		// The activity is the click listener for both the row and the button, so both taps arrive
		// in onClick below.
		llDeleteChecked.setOnClickListener(this);
		btDeleteAccount.setOnClickListener(this);
		
		ckDeleteChecked.setOnCheckedChangeListener(new AccountSafeSwitchListener(this));
	}

	private void initActionBar() {
		setTitle(R.string.deleteAccount);
		setBackVisible(R.string.backto, true);
	}
	
	// 删除账户
	private void deleteAccount() {
		ApiRequest request = new ApiRequest(ApiUrls.closeAccountUrl);
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("token", GApplication.getInstance().cadToken);
		request.addParam("deviceType", "10");
		request.addParam("accountName", GApplication.getInstance().userName);
		request.executeAsync(new AccountSafeCallback(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.llAccountDeleteChecked:
			// Tapping anywhere on the row flips the box, and setChecked also fires the change
			// listener set in initTitleViews, so that listener sees row taps too.
			if (ckDeleteChecked.isChecked()) {
				ckDeleteChecked.setChecked(false);
			} else {
				ckDeleteChecked.setChecked(true);
			}
			
			break;

		case R.id.btDeleteAccount:
			// While the box is unticked the button does nothing: no request is sent and no message
			// is shown.
			if (ckDeleteChecked.isChecked()) {
				deleteAccount();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafe1);
		
		// Runs after setContentView, since findViewById returns null until the layout is set.
		initTitleViews();
		initActionBar();
	}
}

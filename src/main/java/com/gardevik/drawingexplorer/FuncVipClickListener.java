/*
 * Dialog button listener that opens the VIP information activity, using the context of the
 * FuncResultCallback that showed the dialog.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class FuncVipClickListener implements DialogInterface.OnClickListener {
	final FuncResultCallback owner;
	FuncVipClickListener(FuncResultCallback callback) {
		owner = callback;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.context, VipinformationActivity.class);
		owner.context.startActivity(intent);
	}
}

/*
 * Dialog button listener that opens the VIP information activity from the stored context,
 * whichever dialog button was pressed.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

 final class ContextVipClickListener implements DialogInterface.OnClickListener {
	final Context context;
	ContextVipClickListener(Context ctx) {
		context = ctx;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(context, VipinformationActivity.class);
			context.startActivity(intent);
	}
}

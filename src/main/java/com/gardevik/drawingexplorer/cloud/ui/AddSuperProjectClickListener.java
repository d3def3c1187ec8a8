/*
 * Opens the screen for creating a super project when its button in AddSuperProjectDialog is
 * clicked, then dismisses that dialog whichever route was taken.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;

class AddSuperProjectClickListener implements View.OnClickListener {

	final AddSuperProjectDialog dialog;

	AddSuperProjectClickListener(AddSuperProjectDialog addSuperProjectDialog) {
		dialog = addSuperProjectDialog;
	}

	@Override
	public void onClick(View v) {
		Context context = dialog.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// Started for a result with request code 10001, so the activity's onActivityResult can
			// tell this return apart; PurchaseButtonClickListener uses the same code for the same
			// screen.
			activity.startActivityForResult(new Intent(activity,
					AddSuperProjectActivity.class),
					10001);
		} else {
			// without an activity, ask a receiver to open the purchase screen
			Intent intent = new Intent(
					"com.gardevik.drawingviewer.superProjectNew");
			context.sendBroadcast(intent);
		}
		dialog.dismiss();
	}
}

/*
 * Acts on the main button of SuperProjectPurchaseDialog, choosing a screen by the dialog's
 * purchaseType: 1 starts AddSuperProjectActivity, 2 UpgradeSuperProjectActivity, 3
 * RenewSuperProjectActivity and 4 ExpandSuperProjectActivity. With an Activity context, each
 * screen is started for a result with its own request code, from 10001 to 10004. Otherwise a
 * broadcast with the matching action string is sent. The dialog is dismissed in every case, and an
 * unknown type does nothing else.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;
import com.gardevik.drawingexplorer.account.ExpandSuperProjectActivity;
import com.gardevik.drawingexplorer.account.RenewSuperProjectActivity;
import com.gardevik.drawingexplorer.account.UpgradeSuperProjectActivity;

class PurchaseButtonClickListener implements View.OnClickListener {

	final SuperProjectPurchaseDialog dialog;

	PurchaseButtonClickListener(SuperProjectPurchaseDialog superProjectPurchaseDialog) {
		dialog = superProjectPurchaseDialog;
	}

	@Override
	public void onClick(View v) {
		// The activity stays null for any context that is not an Activity, and that selects the
		// broadcast branches below.
		Activity activity = null;
		if (dialog.context instanceof Activity) {
			activity = (Activity) dialog.context;
		}
		// with an activity the screen is opened directly, otherwise a broadcast asks for it
		switch (dialog.purchaseType) {
		case 1:
			if (activity != null) {
				Intent intent = new Intent(activity,
						AddSuperProjectActivity.class);
				activity.startActivityForResult(intent,
						10001);
			} else {
				Intent intent = new Intent(
						"com.gardevik.drawingviewer.superProjectNew");
				dialog.context.sendBroadcast(intent);
			}
			break;
		case 2:
			if (activity != null) {
				Intent intent = new Intent(activity,
						UpgradeSuperProjectActivity.class);
				// Types 2 to 4 act on an existing project, so its id travels as the projectId
				// extra in both the activity intent and the broadcast intent; type 1 sends none.
				intent.putExtra("projectId", dialog.projectId);
				activity.startActivityForResult(intent,
						10002);
			} else {
				Intent intent = new Intent(
						"com.gardevik.drawingviewer.superProjectUpgrade");
				intent.putExtra("projectId", dialog.projectId);
				dialog.context.sendBroadcast(intent);
			}
			break;
		case 3:
			if (activity != null) {
				Intent intent = new Intent(activity,
						RenewSuperProjectActivity.class);
				intent.putExtra("projectId", dialog.projectId);
				activity.startActivityForResult(intent,
						10003);
			} else {
				Intent intent = new Intent(
						"com.gardevik.drawingviewer.superProjectRenew");
				intent.putExtra("projectId", dialog.projectId);
				dialog.context.sendBroadcast(intent);
			}
			break;
		case 4:
			if (activity != null) {
				Intent intent = new Intent(activity,
						ExpandSuperProjectActivity.class);
				intent.putExtra("projectId", dialog.projectId);
				activity.startActivityForResult(intent,
						10004);
			} else {
				Intent intent = new Intent(
						"com.gardevik.drawingviewer.superProjectExpand");
				intent.putExtra("projectId", dialog.projectId);
				dialog.context.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}

		dialog.dismiss();
	}
}

/*
 * Alert confirm handler for PersonalCenterView. On confirm it starts LoginActivity1 from the
 * view's context field, which must be able to start activities.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class PersonalCenterLoginCallback implements AlertConfirmListener {
	final PersonalCenterView view;

	PersonalCenterLoginCallback(PersonalCenterView view) {
		this.view = view;
	}

	@Override
	public void onConfirm() {
		
		Intent intent = new Intent(view.context, LoginActivity1.class);
		view.context.startActivity(intent);
	
	}
}

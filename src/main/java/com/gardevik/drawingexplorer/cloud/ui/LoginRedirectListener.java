/*
 * Dialog button handler that opens the login screen. It starts LoginActivity1 from the stored
 * context whichever button was pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class LoginRedirectListener implements DialogInterface.OnClickListener {
	final CloudFileSearchActivity activity;
	final Context context;

	LoginRedirectListener(CloudFileSearchActivity cloudFileSearch, Context context2) {
		activity = cloudFileSearch;
		context = context2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The intent carries no extras, so the login screen gets no information about the search
		// that led there.
		Intent intent = new Intent(context, LoginActivity1.class);
		context.startActivity(intent);
	}
}

/*
 * Opens LoginActivity1 from the project view's context, whichever button index the dialog passes
 * in.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class ProjectViewLoginClickListener implements DialogInterface.OnClickListener {

	final CloudProjectView view;

	ProjectViewLoginClickListener(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(view.context, LoginActivity1.class);
		view.context.startActivity(intent);
	}
}

/*
 * Click listener that finishes VersionIntroActivity, closing the version introduction screen when
 * tapped.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class VersionIntroCloseListener implements View.OnClickListener {
	final VersionIntroActivity activity;

	VersionIntroCloseListener(VersionIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

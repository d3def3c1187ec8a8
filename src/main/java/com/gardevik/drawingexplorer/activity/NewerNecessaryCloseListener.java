/*
 * Click listener that finishes NewerNecessaryActivity, returning to whichever screen started it,
 * such as the About screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class NewerNecessaryCloseListener implements View.OnClickListener {
	final NewerNecessaryActivity activity;

	NewerNecessaryCloseListener(NewerNecessaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

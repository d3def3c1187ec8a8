/*
 * Finishes the archive activity when its return button is tapped, closing the screen.
 */
package com.gardevik.drawingexplorer.jieya;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final JieYaActivity activity;

	BackClickListener(JieYaActivity jieYaActivity) {
		super();
		activity = jieYaActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

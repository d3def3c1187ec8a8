/*
 * Flips the current scene's line-width display, updates the toolbar icon to match and shows a
 * short toast. Nothing happens while no scene is set.
 */
package com.gardevik.drawingexplorer;

import android.view.View;
import android.widget.Toast;

class ToggleLineWidthOnClickListener implements View.OnClickListener {

	final MainActivity activity;

	ToggleLineWidthOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.scene != null) {
			// The new state is the inverse of what the scene reports now, and the button image and
			// toast then show that new state.
			boolean isVisible = !activity.scene
					.shouldDisplayLineWidth();
			activity.scene.setLineWidthDisplay(isVisible);
			if (isVisible) {
				activity.lineWidthButton
						.setImageResource(R.drawable.linewidth_show);
				Toast.makeText(activity, R.string.showLineWidth,
						Toast.LENGTH_SHORT).show();
				StatsReporter.getInstance().report(10280);
			} else {
				activity.lineWidthButton
						.setImageResource(R.drawable.linewidth_hide);
				Toast.makeText(activity, R.string.hideLineWidth,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Dismisses the popup when a touch ends above the top edge of the pop_layout panel inside the
 * content view.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.view.MotionEvent;
import android.view.View;

import com.gardevik.drawingexplorer.R;

class OutsideTouchListener implements View.OnTouchListener {
	final RecommendPopup popup;

	OutsideTouchListener(RecommendPopup popup) {
		this.popup = popup;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int height = this.popup.contentView.findViewById(
				R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				this.popup.dismiss();
			}
		}
		// Returning true consumes every touch that reaches the content view, including touches
		// inside the panel.
		return true;
	}
}

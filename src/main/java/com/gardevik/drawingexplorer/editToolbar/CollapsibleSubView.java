/*
 * A panel that attaches itself at full width to the bottom of a parent layout when shown and
 * detaches when hidden. setParentLayout must be called before show, and show does nothing until
 * setContent has added a view.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

public class CollapsibleSubView extends RelativeLayout {
	private RelativeLayout parentLayout;
	private boolean attached = false;
	private boolean contentEmpty = true;
	
	public CollapsibleSubView(Context context) {
		super(context);
		// Being clickable makes the panel consume taps, so they do not reach views behind it.
		this.setClickable(true);
	}
	
	public void show() {
		if (!contentEmpty && !attached) {
			// Hide any existing subview
			Intent intent = new Intent("com.Android.drawingviewer.closesubview");
			getContext().sendBroadcast(intent);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			parentLayout.addView(this, lp);
			this.setBackgroundColor(0xFFF0F1F3);
			attached = true;
		}
	}
	
	public void setContent(View view) {
		this.addView(view);
		contentEmpty = false;
	}
	
	public void hide() {
		if (attached) {
			// Hiding also drops the content, so setContent is needed again before the next show.
			this.removeAllViews();
			parentLayout.removeView(this);
			attached = false;
			contentEmpty = true;
		}
	}

	public void setParentLayout(RelativeLayout parentLayout) {
		this.parentLayout = parentLayout;
	}
}

/*
 * Abstract layout for one guide item. Subclasses supply title and image resource ids, and
 * setItemView must run before setRedPointVisible, which looks up the redPoint badge inside that
 * item view.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;

public abstract class GuideItemView extends RelativeLayout {

	private View itemView;

	public GuideItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setItemView(View view) {
		itemView = view;
	}

	public void onItemSelected() {
	}

	/**
	 * itemView starts null, so calling this before setItemView throws NullPointerException. false
	 * uses INVISIBLE, so the badge keeps its layout space.
	 */
	public void setRedPointVisible(boolean visible) {
		ImageView redPoint = (ImageView) itemView.findViewById(R.id.redPoint);
		redPoint.setVisibility(View.INVISIBLE);
		if (visible) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.INVISIBLE);
		}

	}

	public abstract int getTitle();

	public abstract int getImage();
}

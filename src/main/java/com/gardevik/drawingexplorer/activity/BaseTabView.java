/*
 * Abstract layout for a tab page whose subclasses supply image and title resource ids. A separate
 * item view is attached with setItemView, and setIndicatorVisible later shows or hides the
 * red-point image found inside it.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;

public abstract class BaseTabView extends RelativeLayout {
	public View itemView;
	public abstract int getImage();
	public abstract int getTitle();
	public void reset()
	{
		
	}
	/**
	 * Needs setItemView to have been called first, since itemView starts out null.
	 */
	public void setIndicatorVisible(boolean visible)
	{
		ImageView iv = (ImageView)itemView.findViewById(R.id.redPoint);
		iv.setVisibility(INVISIBLE);
		if(visible)
		{
			iv.setVisibility(VISIBLE);
		}
		else
		{
			iv.setVisibility(INVISIBLE);
		}
	}
	public BaseTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setItemView(View view)
	{
		itemView = view;
	}

}

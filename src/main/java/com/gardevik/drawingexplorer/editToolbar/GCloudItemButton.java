/*
 * A compound toolbar item that inflates an icon-and-label layout into itself and forwards image,
 * text and colour setters to the inner ImageView and TextView.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class GCloudItemButton extends RelativeLayout{
	public ImageView icon;
	public TextView label;


	public GCloudItemButton(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cloud_item_button, this);

		// The lookups must follow inflate, since the children exist only once the layout has been
		// attached into this view.
		this.icon = (ImageView) this.findViewById(R.id.iv_icon);
		this.label = (TextView) this.findViewById(R.id.tv_label);
		this.setBackgroundResource(R.drawable.cloud_item_button_selector);
	}
	
	public void setIconSrc(int resId)
	{
		this.icon.setImageResource(resId);
	}
	
	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setText(int resId)
	{
		this.label.setText(resId);
	}
	
	public void setTextColor(int color)
	{
		this.label.setTextColor(color);
	}
	

}

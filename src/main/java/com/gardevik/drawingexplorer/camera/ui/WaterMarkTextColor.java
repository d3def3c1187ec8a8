/*
 * A color swatch: the view's background drawable is recoloured by setColor, and setIconShown draws
 * a check mark on top to show it is chosen. The constructor gives it a 30 dp square size with
 * margins, as LinearLayout parameters, which setSizeAndMargins can change later.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.gardevik.drawingexplorer.R;

public class WaterMarkTextColor extends AppCompatImageView {
	public Context context;

	public WaterMarkTextColor(Context context) {
		this(context, null);
	}

	/**
	 * The check mark is drawn as the image over the background; clearing the image leaves only the
	 * swatch color.
	 */
	public void setIconShown(boolean showChecked) {
		if (showChecked) {
			setImageDrawable(getResources().getDrawable(R.drawable.photo_color_choose_mark));
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as a
	 * missing '#'. The cast requires the background to be a GradientDrawable.
	 */
	public void setColor(String color) {
		((GradientDrawable) getBackground()).setColor(Color.parseColor(color));
	}

	public WaterMarkTextColor(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterMarkTextColor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dpToPx(context, 30), dpToPx(context, 30));
		linearParams.rightMargin = dpToPx(context, 5);
		linearParams.leftMargin = dpToPx(context, 10);
		setLayoutParams(linearParams);
		setBackgroundResource(R.drawable.lightblackshape);
	}

	// 把dp转成像素
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 30 dp at density 2.75
		// gives 82.5 + 0.5 = 83 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setColor(int color) {
		((GradientDrawable) getBackground()).setColor(color);
	}

	public void setSizeAndMargins(int widthInDp, int heightInDp, int rightMarginInDp, int leftMarginInDp) {
		// The cast only holds while the view keeps LinearLayout parameters; a parent of another
		// type that replaces them would make it throw.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.rightMargin = dpToPx(context, rightMarginInDp);
		params.leftMargin = dpToPx(context, leftMarginInDp);
		params.width = dpToPx(context, widthInDp);
		params.height = dpToPx(context, heightInDp);

		setLayoutParams(params);
	}
}

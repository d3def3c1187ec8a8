/*
 * A TextView preset for watermark text: 12 sp text size, a minimum height of 20 dp converted by
 * WatermarkUtils.dpToPx, and start gravity. These are set after super has applied the XML
 * attributes, so they override any text size or gravity given in XML.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.watermark.WatermarkUtils;

public class WaterMarkTextViewLayout extends TextView {
	public WaterMarkTextViewLayout(@NonNull Context context) {
		this(context, null);
	}

	public WaterMarkTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterMarkTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setMinimumHeight(WatermarkUtils.dpToPx(context, 20));
		setGravity(Gravity.START);
	}
}

/*
 * FrameLayout that takes the parent's offered width and sets its own height to
 * WatermarkUtils.scaleLength of that width, whatever the height spec says.
 */
package com.gardevik.drawingexplorer.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.watermark.WatermarkUtils;

public class ImageParentRelativeLayout extends FrameLayout {

    public ImageParentRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public ImageParentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageParentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the original specs and are not re-measured after the
        // height below replaces the frame's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,WatermarkUtils.scaleLength(width));
    }
}

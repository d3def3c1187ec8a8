/*
 * Frame layout that uses the same width-to-height rule as CameraFrameLayout: the height comes from
 * WatermarkUtils.scaleLength applied to the offered width. Children are measured against that
 * height, so the drawing area and the camera frame share one shape.
 */
package com.gardevik.drawingexplorer.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.watermark.WatermarkUtils;

public class DoodleFrameLayout extends FrameLayout {
    public DoodleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DoodleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY spec with the computed height overrides the parent's height limit, so
        // match-parent children take exactly that height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                WatermarkUtils.scaleLength(mWidth), View.MeasureSpec.EXACTLY));
        // Children are measured by super against this adjusted height.
        setMeasuredDimension(mWidth, WatermarkUtils.scaleLength(mWidth));
    }
}

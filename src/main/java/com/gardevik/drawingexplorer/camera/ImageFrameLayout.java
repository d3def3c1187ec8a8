/*
 * Image view whose measured height is derived from the width offered by its parent, using one of
 * two WatermarkUtils conversions. BitmapHolder's portrait-or-empty state chooses the conversion.
 */
package com.gardevik.drawingexplorer.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.watermark.BitmapHolder;
import app.watermark.WatermarkUtils;

public class ImageFrameLayout extends AppCompatImageView {

    public ImageFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first; its result is then overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec's size is read, not its mode, so the width is used as given even when the
        // spec is UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // height is derived from the width, depending on the current camera state
        if(BitmapHolder.getInstance().isPortraitOrEmpty()) {
            // The portrait-or-empty case uses scaleLength, which matches
            // ImageParentRelativeLayout's height; any other state uses toPoints.
            setMeasuredDimension(width,WatermarkUtils.scaleLength(width));
        } else {
            setMeasuredDimension(width,WatermarkUtils.toPoints(width));
        }
    }
}

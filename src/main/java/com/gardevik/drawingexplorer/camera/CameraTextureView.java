/*
 * Texture view that lets the normal measure pass run, then overwrites the result with the parent's
 * width and a height computed from that width by WatermarkUtils.scaleLength.
 */
package com.gardevik.drawingexplorer.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import app.watermark.WatermarkUtils;

public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context) {
        super(context);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded; only the width feeds the final size, so the preview shape
        // follows the same width rule as CameraFrameLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, WatermarkUtils.scaleLength(mWidth));
    }
}

/*
 * Full-width camera container whose height is computed from its width through
 * WatermarkUtils.scaleLength. It inflates its own child layout and registers itself as its own
 * touch listener. Touch handling keeps state across the events of one gesture. The first finger's
 * down position is saved for a later tap. A second finger starts a zoom that sets a baseline
 * spacing, and each two-finger move compares against that baseline. On the final release, a tap is
 * reported only if no zoom happened during the gesture.
 */
package com.gardevik.drawingexplorer.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.R;

import app.watermark.WatermarkUtils;

/**
 * Turns raw touches into single-tap and pinch-zoom callbacks. Returning true consumes every event
 * so the whole gesture keeps arriving here.
 */
public class CameraFrameLayout extends FrameLayout implements View.OnTouchListener {
    /**
     * downX and downY hold the first finger's position at ACTION_DOWN, truncated to int; a tap
     * reports these, not the release point.
     */
    public int downX;
    public int downY;
    /**
     * Spacing seen at the previous two-finger event; each move is compared with it.
     */
    public float lastDistance;
    /**
     * Set once a second finger lands and cleared at the next one-finger release, so a pinch never
     * also fires a tap.
     */
    public boolean isZooming;
    /**
     * May be null; every callback site checks it before calling.
     */
    public OkClickListener okClickListener;

    public CameraFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CameraFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isZooming = false;
        // Inflating with this view as root attaches the layout's views directly as children.
        LayoutInflater.from(context).inflate(R.layout.layout_camera_frame, this);
        setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The height spec is ignored, so the height always comes from the width through
        // WatermarkUtils.scaleLength; the children are measured against that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                WatermarkUtils.scaleLength(mWidth), MeasureSpec.EXACTLY));
        setMeasuredDimension(mWidth, WatermarkUtils.scaleLength(mWidth));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two pointers starts a zoom; a third finger does not
                // reset the baseline.
                if (event.getPointerCount() == 2) {
                    isZooming = true;
                    lastDistance = calculateSpacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    float distance = calculateSpacing(event);
                    // At most one callback per move and none when the spacing is unchanged, e.g.
                    // 200 to 210 gives onZoom(true), then 210 becomes the baseline.
                    if (distance > lastDistance) {
                        if (okClickListener != null) {
                            okClickListener.onZoom(true);
                        }
                    } else if (distance < lastDistance) {
                        if (okClickListener != null) {
                            okClickListener.onZoom(false);
                        }
                    }
                    lastDistance = distance;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1) {
                    // A gesture that zoomed ends silently and only resets the flag for the next
                    // gesture.
                    if (isZooming) {
                        isZooming = false;
                    } else if (okClickListener != null) {
                        okClickListener.onSingleTap(downX, downY);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 计算两个触点之间的距离
     */
    public static float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Replaces any earlier listener; passing null turns off both callbacks.
     */
    public void setOnOkClickLinster(OkClickListener listener) {
        okClickListener = listener;
    }

    /**
     * onSingleTap receives the down coordinates; onZoom gets true when the fingers move apart and
     * false when they close.
     */
    public interface OkClickListener {
        void onSingleTap(int x, int y);

        void onZoom(boolean isZoomIn);

    }
}

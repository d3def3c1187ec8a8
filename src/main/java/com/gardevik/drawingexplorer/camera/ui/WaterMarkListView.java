/*
 * A ListView that measures itself tall enough to lay out every row, so that it can sit inside
 * another scrolling container.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WaterMarkListView extends ListView {
    // Measure with the largest possible height so that every row is laid out.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry beside its mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public WaterMarkListView(Context context) {
        super(context);
    }

    public WaterMarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

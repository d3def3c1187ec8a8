/*
 * A horizontal strip of page views that moves exactly one page per swipe instead of scrolling
 * freely, and opens the double-tapped page's image file in a viewer activity. Pages come from a
 * BaseAdapter through setAdapter. setDisplayView scrolls by splitting the total scroll range
 * evenly by the adapter count, so it expects pages of equal width. setAdapter must run before any
 * touch or setDisplayView, since both read adapter. Only the two-argument constructor builds the
 * container and the gesture detector.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.ui.dialog.AppUtils;

public class GPhotoHScrollView extends HorizontalScrollView {

    public LinearLayout container;
    public BaseAdapter adapter;
    public GestureDetector gestureDetector;

    public int currentIndex;

    public int lastTouchX;

    public GPhotoHScrollView(Context context) {
        super(context);
    }

    public GPhotoHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, containerLayoutParams);

        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    /**
     * Empty, so flings carry no momentum and the strip moves only by page steps and drags.
     */
    @Override
    public void fling(int velocity) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (this) {
            // Reads the pointer index from the action bits; for plain ACTION_DOWN and ACTION_UP it
            // is 0.
            int pointId = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = (int) event.getX(pointId);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A positive diff means the finger moved left, which goes to the next page.
                    // For example, down at 300 and up at 120 gives 180, so the index rises by one.
                    // Any nonzero movement counts, and the index is clamped to the range 0 to
                    // count minus 1.
                    int diff = lastTouchX - (int) event.getX(pointId);
                    if (diff > 0) {
                        if (currentIndex < adapter.getCount() - 1) {
                            setDisplayView(currentIndex + 1);
                        }
                    } else if (diff < 0) {
                        if (currentIndex > 0) {
                            setDisplayView(currentIndex - 1);
                        }
                    }
                    break;
                }
            }

            // The detector sees every event so that it can recognise double taps; anything it does
            // not consume goes to the normal scroll handling.
            if (!gestureDetector.onTouchEvent(event)) {
                return super.onTouchEvent(event);
            }
            return true;
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        container.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page view is built once, with no convertView and no parent, and sized to wrap
            // its content.
            View view = adapter.getView(i, null, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            container.addView(view);
        }
    }

    public void setDisplayView(final int index) {
        currentIndex = index;
        if (index >= 0) {
            // Posted so that it runs after pending layout has set the scroll range. For example, a
            // range of 3000 with 3 pages and index 2 scrolls to x 2000.
            post(() -> smoothScrollTo((index) * computeHorizontalScrollRange() / adapter.getCount(), 0));
        }
    }

    public int getCurImage() {
        return currentIndex;
    }

    /**
     * Appends one page of the given size in pixels.
     */
    public void addPhotoView(View view, int width, int height) {
        // Views added here are not counted by adapter.getCount(), which swipe paging and
        // setDisplayView rely on.
        container.addView(view, new LinearLayout.LayoutParams(width, height));
    }

    public void removePhotoView(int index) {
        container.removeViewAt(index);
    }

    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            // Acts only on the release of the second tap, so each double tap starts one activity.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            if (currentIndex == -1) {
                return false;
            }

            // Builds a fresh view from the adapter just to read its file path, so the adapter must
            // return GPhotoWindow.ImageViewWithName views.
            GPhotoWindow.ImageViewWithName view = (GPhotoWindow.ImageViewWithName) adapter.getView(currentIndex, null, null);

            Intent intent = AppUtils.createImageViewIntent(getContext(), view.filePath);
            getContext().startActivity(intent);
            return true;
        }
    }
}

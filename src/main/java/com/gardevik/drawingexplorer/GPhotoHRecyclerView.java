/*
 * A horizontal bitmap pager built on ViewPager2, with a row of dot indicators below it. setImages
 * passes the list to the inner adapter and rebuilds one dot per bitmap. Swipes and setDisplayView
 * both keep currentIndex and the highlighted dot in step. Each page is a PhotoView; while a page
 * is being zoomed, swiping is turned off, and it is turned back on 50 ms after the last scale
 * event through the shared handler. That handler's pending callbacks are cleared when the view
 * leaves the window.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gardevik.drawingexplorer.R;

import java.util.List;

public class GPhotoHRecyclerView extends LinearLayout {

    public ViewPager2 viewPager;
    public LinearLayout indicatorLayout;
    public PhotoViewPagerAdapter adapter;

    public int currentIndex = 0;
    /**
     * Handler() binds to the looper of the thread that builds the view, so the posted runnable
     * runs on that thread.
     */
    public Handler handler = new Handler();

    public GPhotoHRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViewPager();
    }

    public int getCurImage() {
        return currentIndex;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            // Drops a pending re-enable runnable so it cannot run after the view has left the
            // window.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Negative indices are ignored. Other indices are stored as given and shown without animation.
     */
    public void setDisplayView(int index) {
        if (index >= 0 && viewPager != null) {
            currentIndex = index;
            viewPager.setCurrentItem(index, false);
            updateIndicator(index);
        }
    }

    public void setImages(List<Bitmap> bitmap, List<String> filePath) {
        // The list is kept by reference, not copied, so later changes by the caller appear only
        // after refresh or refreshAt.
        adapter.setBitmaps(bitmap, filePath);
        adapter.notifyDataSetChanged();
        rebuildIndicators();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        rebuildIndicators();
    }

    public void refreshAt(int index) {
        if (adapter == null || adapter.bitmaps == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int count = adapter.bitmaps.size();
        // With an empty list this returns before rebuilding, so the old dots stay in place.
        if (count == 0) {
            return;
        }
        rebuildIndicators();

        // An index equal to the count means the last page was removed. For example, removing index
        // 2 from three bitmaps leaves a count of 2, and page 1 is shown.
        if (index == count) {
            setDisplayView(count - 1);
        } else {
            setDisplayView(index);
        }
    }

    public final void initViewPager() {
        inflate(getContext(), R.layout.photo_pager_view, this);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        indicatorLayout = findViewById(R.id.indicator_layout);
        adapter = new PhotoViewPagerAdapter();
        viewPager.setAdapter(adapter);

        // Keeps currentIndex and the dots in step with user swipes as well as with programmatic
        // page changes.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator(position);
            }
        });
    }

    /**
     * All dots start unselected; updateIndicator has to run afterwards to highlight one.
     */
    public void rebuildIndicators() {
        indicatorLayout.removeAllViews();

        if (adapter.bitmaps == null) {
            return;
        }

        for (int i = 0; i < adapter.bitmaps.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.photo_dot_unselected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, not dp.
            params.setMargins(8, 0, 8, 0);
            dot.setLayoutParams(params);
            indicatorLayout.addView(dot);
        }
    }

    public void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // The cast holds because rebuildIndicators adds only ImageViews to this layout.
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            dot.setImageResource(i == selected ? R.drawable.photo_dot_selected : R.drawable.photo_dot_unselected);
        }
    }

    /**
     * An inner, non-static class, so the binding code can reach the outer viewPager and handler.
     */
    public class PhotoViewPagerAdapter extends RecyclerView.Adapter<PhotoViewPagerAdapter.PhotoPageHolder> {

        public List<Bitmap> bitmaps;

        @Override
        public int getItemCount() {
            // A null list yields zero pages, before any setImages call.
            return bitmaps == null ? 0 : bitmaps.size();
        }

        @NonNull
        @Override
        public PhotoPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_photo_page, parent, false);
            return new PhotoPageHolder(layoutView);
        }

        public final void setBitmaps(List<Bitmap> bitmaps, List<String> filePath) {
            this.bitmaps = bitmaps;
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoPageHolder holder, int position) {
            Bitmap bitmap = bitmaps.get(position);
            // A null or recycled bitmap leaves the page empty, because onViewRecycled already
            // cleared the reused holder.
            if (bitmap != null) {
                try {
                    if (!bitmap.isRecycled()) {
                        holder.photoView.setImageBitmap(bitmap);

                        // The listener is replaced on each bind, so each page has exactly one.
                        holder.photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
                            @Override
                            public void onScaleChange(float scaleFactor, float focusX, float focusY) {

                                // This is a debounce: each scale event turns swiping off and
                                // pushes the re-enable 50 ms further out. For example, events
                                // every 16 ms keep swiping off until 50 ms after the last one.
                                viewPager.setUserInputEnabled(false);

                                if (handler != null && resumeRunnable != null) {
                                    handler.removeCallbacks(resumeRunnable);
                                    handler.postDelayed(resumeRunnable, 50);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull PhotoPageHolder holder) {
            if (holder.photoView != null) {
                // Releases the recycled page's reference to its bitmap.
                holder.photoView.setImageDrawable(null);
            }

            super.onViewRecycled(holder);
        }

        public class PhotoPageHolder extends RecyclerView.ViewHolder {

            public PhotoView photoView;

            public PhotoPageHolder(@NonNull View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.pv);
            }
        }

        public Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                viewPager.setUserInputEnabled(true);
            }
        };
    }
}

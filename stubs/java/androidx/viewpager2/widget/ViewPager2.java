/*
 * Stand-in for androidx.viewpager2 (not served by Maven Central): shows one page of a
 * RecyclerView adapter at a time, moves to the next or previous page on a horizontal swipe (while
 * user input is enabled) or on setCurrentItem, rebinds the page when the adapter's data changes,
 * and tells its page change callbacks which page is selected.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2 extends FrameLayout {
    public static final int ORIENTATION_HORIZONTAL = 0;

    /**
     * Only onPageSelected exists and is called here; the library's callback also has
     * onPageScrolled and onPageScrollStateChanged.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    private final List<OnPageChangeCallback> callbacks = new ArrayList<OnPageChangeCallback>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getItemCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            showPage();
        }
    };
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder holder;
    private int holderType;
    private int orientation = ORIENTATION_HORIZONTAL;
    private int currentItem = 0;
    private boolean userInputEnabled = true;
    private float downX;
    private float downY;
    private final int touchSlop;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            releaseHolder();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            showPage();
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    /**
     * smoothScroll is ignored: the page is swapped at once, where the library animates the move
     * when it is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem && holder != null) {
            return;
        }
        currentItem = item;
        showPage();
        for (OnPageChangeCallback callback : new ArrayList<OnPageChangeCallback>(callbacks)) {
            callback.onPageSelected(item);
        }
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    @SuppressWarnings("unchecked")
    private void showPage() {
        if (adapter == null || adapter.getItemCount() == 0) {
            releaseHolder();
            return;
        }
        int type = adapter.getItemViewType(currentItem);
        if (holder != null && type != holderType) {
            releaseHolder();
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this, type);
            holderType = type;
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            adapter.onViewRecycled(holder);
        }
        adapter.onBindViewHolder(holder, currentItem);
    }

    @SuppressWarnings("unchecked")
    private void releaseHolder() {
        if (holder != null) {
            adapter.onViewRecycled(holder);
            removeView(holder.itemView);
            holder = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!userInputEnabled || ev.getPointerCount() > 1) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float along = orientation == ORIENTATION_HORIZONTAL ? ev.getX() - downX : ev.getY() - downY;
                float across = orientation == ORIENTATION_HORIZONTAL ? ev.getY() - downY : ev.getX() - downX;
                return Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!userInputEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            // The page changes only when the finger lifts, by one page once the travel passes the
            // touch slop; the library's pager follows the finger and settles by distance and fling
            // speed.
            case MotionEvent.ACTION_UP:
                float along = orientation == ORIENTATION_HORIZONTAL ? ev.getX() - downX : ev.getY() - downY;
                if (Math.abs(along) > touchSlop) {
                    // Swiping towards the start shows the next page.
                    setCurrentItem(along < 0 ? currentItem + 1 : currentItem - 1, true);
                }
                return true;
        }
        return true;
    }
}

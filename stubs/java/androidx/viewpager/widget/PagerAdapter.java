/*
 * Stand-in for androidx.viewpager (not served by Maven Central): the adapter that hands a
 * ViewPager its pages. Only the members the app overrides or calls are here.
 */
package androidx.viewpager.widget;

import android.os.Parcelable;
import android.view.View;

public abstract class PagerAdapter {
    /** getItemPosition's answer when an item keeps its place. */
    public static final int POSITION_UNCHANGED = -1;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page of this position to the container and returns the object that stands for it. */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("instantiateItem was not overridden");
    }

    /** Removes the page of this position from the container. */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem was not overridden");
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void startUpdate(View container) {
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

/*
 * Stand-in for the support library's ViewPager (android.support.v4, not served by any registry):
 * the same pager as the androidx stand-in, under its older package; OnPageChangeListener is the
 * one it inherits.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

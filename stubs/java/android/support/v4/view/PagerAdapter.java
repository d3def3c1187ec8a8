/*
 * Stand-in for the support library's PagerAdapter (android.support.v4, not served by any
 * registry): the same adapter as the androidx stand-in, under its older package.
 */
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}

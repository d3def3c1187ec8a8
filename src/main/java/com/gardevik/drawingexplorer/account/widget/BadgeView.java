/*
 * The constructor does all the wiring. It hides the badge and then, if the target sits in a
 * ViewGroup, swaps the target for a FrameLayout in the same slot. The frame holds the target and
 * the badge. The badge's corner is kept as a gravity on its frame layout params. show and hide
 * only toggle visibility.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small marker drawn over a corner of another view. The target is wrapped, in its place, in a
 * frame that also holds the badge; the badge stays hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * Position code used by gravityOf. 2 is the top-right corner.
     */
    private int badgePosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(View.GONE);
        attach(context, target);
    }

    private void attach(Context context, View target) {
        // If the target is null or has no ViewGroup parent, nothing is wrapped and the badge is
        // added to no layout.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index and layout params are saved before removal so that the frame takes the
        // target's exact place and size in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A view can have only one parent, so the target must leave its old parent before it joins
        // the frame.
        parent.removeView(target);

        FrameLayout frame = new FrameLayout(context);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so the FrameLayout draws it on top.
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(badgePosition)));
        parent.addView(frame, index, params);
    }

    /** 1 top left, 2 top right (the default), 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        badgePosition = position;
        // The gravity changes on screen only once the badge has frame layout params, which it gets
        // when attach wraps a target.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravityOf(position);
            requestLayout();
        }
    }

    private static int gravityOf(int position) {
        // Any code other than 1, 3, 4 or 5, for example 0 or 7, falls to the default top-right
        // gravity.
        switch (position) {
            case 1:
                return Gravity.LEFT | Gravity.TOP;
            case 3:
                return Gravity.LEFT | Gravity.BOTTOM;
            case 4:
                return Gravity.RIGHT | Gravity.BOTTOM;
            case 5:
                return Gravity.CENTER;
            default:
                return Gravity.RIGHT | Gravity.TOP;
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE matches the state set in the constructor, so a hidden badge takes no space in the
        // frame.
        setVisibility(View.GONE);
    }
}

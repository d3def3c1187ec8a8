/*
 * Stacks a hint bar above a content area that holds at most one sub view at a time, and stays
 * invisible while no sub view is shown. setCurView replaces the current child and shows the
 * layout; clearView removes it and hides the layout again.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.Density;

public class GSubViewLayout extends LinearLayout {
    public Context context;
    public TextView hintView;
    public View currentView;
    public RelativeLayout contentLayout;

    public GSubViewLayout(Context context) {
        super(context);
        this.context = context;

        initViews();
        setVisibility(INVISIBLE);
    }

    public boolean isCurrent(View v) {
        return v == currentView;
    }

    /**
     * With no current view this does nothing, and the layout is not hidden.
     */
    public void clearView() {
        if (currentView != null) {
            setVisibility(INVISIBLE);
            contentLayout.removeView(currentView);
            currentView = null;
        }
    }

    public View getCurView() {
        return currentView;
    }

    public void setCurView(View v) {
        clearView();
        if (v != null) {
            contentLayout.addView(v);
            setVisibility(VISIBLE);
            currentView = v;
        }
    }

    /**
     * A non-empty string is shown as is. An empty one falls back to the hint of the current view's
     * tag, which must be a GButtonWithSubView; with no current view the old text stays.
     */
    public void setHint(String s) {
        if (s.length() > 0) {
            hintView.setText(s);
        } else {
            if (currentView != null) {
                Object node = currentView.getTag();
                hintView.setText(((GButtonWithSubView) node).getHint());
            }
        }
    }

    //初始化View内容
    public final void initViews() {
        //父控件设为纵向线性布局
        setOrientation(VERTICAL);

        //创建一个TextView，显示提示信息
        hintView = new TextView(context);
        hintView.setTextSize(14);
        int m = Density.getInstance().toPixels(1);
        hintView.setPadding(m * 3, m, 0, m);
        hintView.setBackgroundColor(0xff2b86e3);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(hintView, params);

        //创建一个相对布局，以展示子视图
        contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams cp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, cp);
    }
}
